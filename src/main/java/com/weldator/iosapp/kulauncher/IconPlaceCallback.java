package com.weldator.iosapp.kulauncher;

//<p>Callback that puts an IconPage at a position of a SpringBoardPage.</p>
final class IconPlaceCallback implements ItemCallbacks.ItemCallback
{
	//The owning HomeDropHelper object
	final Home.HomeDropHelper owner;
	
	//The SpringBoardPage hosting the IconPage
	final SpringBoardPage page;
	
	//Position on the SpringBoardPage
	final int position;
	
	//Corresponding IconPage
	final IconPage workspace;
	
	//The ImageDrawer to update
	final ImageDrawer folder;
	
	/**
	 * Constructor.
	 * 
	 * @param owner The owning HomeDropHelper object
	 * @param page The SpringBoardPage hosting the IconPage
	 * @param position Position on the SpringBoardPage
	 * @param workspace Corresponding IconPage
	 * @param folder The ImageDrawer to update
	 */
	IconPlaceCallback(Home.HomeDropHelper owner, SpringBoardPage page, int position, IconPage workspace, ImageDrawer folder)
	{
		this.owner = owner;
		this.page = page;
		this.position = position;
		this.workspace = workspace;
		this.folder = folder;
	}

	@Override
	public final void onItemReady(AppItem app)
	{
		// The IconPage takes the slot first; its drawer and items are set up after that.
		page.setNonFolderIcon(position, workspace);
		
		// The cast picks the AppItem overload of setItem for the null.
		folder.setItem((AppItem) null);
		folder.setDrawerCallback(owner.home.drawerCallback);
		
		// The app goes in before the trailing item, so the trailing item stays last.
		workspace.insertItem(app);
		workspace.insertItem(owner.home.trailingItem);
		
		// Scrolls to the page the IconPage was placed on.
		owner.home.snapTo(owner.home.workspace.indexOfChild(page), null);
	}
}
