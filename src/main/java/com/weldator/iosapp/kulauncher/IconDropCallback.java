package com.weldator.iosapp.kulauncher;

//<p>Callback that adds an item to an IconPage.</p>
final class IconDropCallback implements ItemCallbacks.ItemCallback
{
	//The owning HomeDropHelper object
	final Home.HomeDropHelper owner;
	
	//Corresponding IconPage
	final IconPage workspace;
	
	//The SpringBoardPage hosting the IconPage
	final SpringBoardPage page;
	
	/**
	 * Constructor.
	 * 
	 * @param owner The owning HomeDropHelper object
	 * @param workspace The corresponding IconPage
	 * @param page The SpringBoardPage hosting the IconPage
	 */
	IconDropCallback(Home.HomeDropHelper owner, IconPage workspace, SpringBoardPage page)
	{
		this.owner = owner;
		this.workspace = workspace;
		this.page = page;
	}

	@Override
	public final void onItemReady(AppItem app)
	{
		// The dropped app is inserted before the trailing item, so the trailing item stays after
		// it.
		workspace.insertItem(app);
		workspace.insertItem(owner.home.trailingItem);
		workspace.drawer.setDrawerCallback(owner.home.drawerCallback);
		
		// insertItem gives the ordinal the drawer then moves to.
		int ordinal = workspace.insertItem(owner.home.trailingItem);
		((ImageDrawer)(workspace.drawer))
			.moveTo(ordinal, true, null);
		
		// A negative pendingIconIndex means no icon is waiting. It is set back to -1 afterwards,
		// so this block runs once per pending icon.
		if(owner.home.pendingIndex.intValue() >= 0)
		{
			// Icons from the pending index up to the last slot are pushed along, then the last
			// slot is removed.
			page.pushIcons(owner.home.pendingIndex, page.getCount() - 1, true);
			page.removeIcon(page.getCount() - 1);
			
			owner.home.pendingIndex = -1;
			
			owner.home.refreshIndicator();
		}
	}
}
