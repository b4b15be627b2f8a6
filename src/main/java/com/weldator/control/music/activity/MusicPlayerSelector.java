/*
 * Lets the user pick which music app the lock screen controls and keeps that choice in shared
 * preferences. onCreate builds the list through loadPlayers, which gathers apps that have a
 * media-button receiver, puts the system default first and marks the stored choice.
 * PlayerListAdapter draws the rows from the shared players list and selectedIndex. Taps go to
 * PlayerItemClickListener, which may schedule PlayerRestartTask, and both of those read and change
 * this activity's package-private fields. The static setPreferredPlayer and getPreferredPlayer
 * write and read the one stored value; getPreferredPlayer also picks and stores a player when
 * nothing is stored.
 */
package com.weldator.control.music.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.control.music.DefaultPlayerResolver;
import com.weldator.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerSelector extends Activity implements View.OnClickListener  {
	
	ListView playerListView; 
	PlayerListAdapter adapter;
	List<PlayerInfo> players;
	/**
	 * Every distinct package that has a media-button receiver, including packages whose receiver
	 * is disabled; players holds only the enabled ones.
	 */
	List<String> packageNames;
	private ImageView backButton;
	/**
	 * Index in players of the row drawn as chosen; savedIndex is the row that matched the stored
	 * player when the list loaded.
	 */
	int selectedIndex;
	int savedIndex;
	/**
	 * True when no stored player matched a row and row 0 was stored as a fallback; this forces a
	 * restart even when the user then taps that same row.
	 */
	boolean usingDefault;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lockscreen_music_player_activty);
		playerListView = (ListView)findViewById(R.id.music_player_list);
		backButton = (ImageView)findViewById(R.id.music_back_button);
		backButton.setOnClickListener(this);

		players = new ArrayList<PlayerInfo>();
		packageNames = new ArrayList<String>();
		// loadPlayers must run before the adapter is attached, because getCount and getView read
		// players.
		loadPlayers();

		adapter = new PlayerListAdapter();
		playerListView.setAdapter(adapter);
		playerListView.setOnItemClickListener(new PlayerItemClickListener(this));	
	}

	@Override
	public void onBackPressed() {
		// Writes back the player that was preferred when the list loaded, undoing any tap made
		// before; a pending PlayerRestartTask then acts on the saved player, not the tapped one.
		setPreferredPlayer(this, players.get(savedIndex).packageName);
		selectedIndex = savedIndex;
		finish();
	}
	@Override
	public void onClick(View v) {
		if ( v == backButton) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadPlayers() {
		if (players == null) {
			players = new ArrayList<PlayerInfo>();
		}
		if (packageNames == null) {
			packageNames = new ArrayList<String>();
		}
		players.clear();
		packageNames.clear();

		String defPkgName = DefaultPlayerResolver.getDefaultPlayer();
		savedIndex = -1;
		PackageManager pm = getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// GET_DISABLED_COMPONENTS also returns receivers that are turned off, so each receiver's
		// enabled state is checked by hand below.
		for(ResolveInfo info : pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS)) {
			ApplicationInfo appInfo = info.activityInfo.applicationInfo;
			String pkgName = appInfo.packageName;
			String className = info.activityInfo.name;
			// Only the first receiver of each package is considered. The package is recorded even
			// when that receiver is disabled, so a later enabled receiver from the same package is
			// ignored.
			if (!packageNames.contains(pkgName)) {
				packageNames.add(pkgName);
				if (pm.getComponentEnabledSetting(new ComponentName(pkgName, className)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
					PlayerInfo playerInfo = new PlayerInfo();
					playerInfo.packageName = pkgName;
					playerInfo.icon = info.loadIcon(pm);
					playerInfo.label = pm.getApplicationLabel(appInfo).toString();

					if (pkgName.equals(defPkgName)) { // system default first
						// Inserting at 0 keeps the default ahead of the rest; for example,
						// receivers A, D, B with D as the default give the list [D, A, B].
						players.add(0, playerInfo);
					} else {
						players.add(playerInfo);
					}
				}
			}
		}

		// check who is the current player
		final String current = getPreferredPlayer(this);
		// getPreferredPlayer may itself store a player here when none was saved; the scan stops at
		// the first row whose package matches.
		for(int i = 0; i < players.size(); ++i) {
			if (current.equals(players.get(i).packageName)) {
				savedIndex = i;
				break;
			}
		}

		// fall back to the system player when no player was found
		if (players.size() == 0) {
			// This fallback row has no icon, its label comes from resources, and its package is
			// the resolver's default.
			PlayerInfo playerInfo = new PlayerInfo();
			playerInfo.packageName = defPkgName;
			playerInfo.icon = null;
			playerInfo.label = getResources().getString(R.string.system_player_label);
			players.add(playerInfo);
		}

		// A stored package that has no enabled row, or an empty stored value, leaves savedIndex at
		// -1, so row 0 becomes both the shown and the stored choice.
		if (savedIndex == -1) {
			savedIndex = 0;
			// use the first player, and persist to sharedpreferences
			setPreferredPlayer(this, players.get(0).packageName);
			usingDefault = true;
		} else {
			usingDefault = false;
		}
		selectedIndex = savedIndex;
	}

	/**
	 * One list row: the package that gets stored, plus the label and icon that are drawn.
	 */
	static final class PlayerInfo {
		String packageName;
		String label;
		Drawable icon;
	}

	/**
	 * Cached in each row view's tag, so that reused rows skip the findViewById lookups.
	 */
	private static final class ItemViewHolder {
		ImageView icon;
		TextView nameText;
		ImageView selectedIcon;
	}

	final class PlayerListAdapter extends BaseAdapter {


		@Override
		public final int getCount() {
			return players.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			PlayerInfo playerInfo = players.get(position);
			ItemViewHolder holder;
			if(convertView == null)
			{
				convertView = View.inflate(MusicPlayerSelector.this, R.layout.lockscreen_music_player_list_item, null);
				holder = new ItemViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.music_player_item_icon);
				holder.nameText = (TextView)convertView.findViewById(R.id.music_player_item_name);
				holder.selectedIcon = (ImageView)convertView.findViewById(R.id.music_player_item_selected);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ItemViewHolder)convertView.getTag();
			}

			holder.icon.setImageDrawable(playerInfo.icon);

			holder.nameText.setText(playerInfo.label);
			// Only the row at selectedIndex is highlighted. Both branches set the colour and the
			// bold flag, because a reused row still carries the styling of the row it last showed.
			if (position == selectedIndex) {
				holder.selectedIcon.setVisibility(View.VISIBLE);

				holder.nameText.setTextColor(0xFF438C00);
				holder.nameText.getPaint().setFakeBoldText(true);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);

				holder.nameText.setTextColor(Color.BLACK);
				holder.nameText.getPaint().setFakeBoldText(false);
			}

			return convertView;
		}
	}

	/**
	 * commit writes synchronously, so a read made straight afterwards, as getPreferredPlayer does,
	 * sees the new value.
	 */
	public static void setPreferredPlayer(Context context, String packageName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("music_selector", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("music_player", packageName);
		editor.commit();
	}

	public static String getPreferredPlayer(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("music_selector", Context.MODE_PRIVATE);
		String player = sharedPreferences.getString("music_player", "");
		// A player is chosen and stored only when nothing is stored yet; otherwise the stored
		// value is returned as is.
		if (TextUtils.isEmpty(player)) {
			try {
				List<String> players = new ArrayList<String>();
				String defPkgName = DefaultPlayerResolver.getDefaultPlayer();
				PackageManager pm = context.getPackageManager();
				final Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				for(ResolveInfo info : pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS)) {
					ApplicationInfo appInfo = info.activityInfo.applicationInfo;
					String pkgName = appInfo.packageName;
					if (pkgName.equals(defPkgName)) { // system default player has highest priority
						setPreferredPlayer(context, pkgName);
						// The default player wins as soon as it is seen, wherever it sits in the
						// receiver order.
						return context.getSharedPreferences("music_selector", Context.MODE_PRIVATE).getString("music_player", "");
					} else {	
						// System apps count only when their receiver is enabled, while other apps
						// are added without that check; a package may be added more than once, but
						// only the first entry is used.
						if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							String className = info.activityInfo.name;
							if (pm.getComponentEnabledSetting(new ComponentName(pkgName, className)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
								players.add(pkgName);
							}
						} else {
							players.add(pkgName);
						}
					}
				}	

				if (players.size() == 0) { // no players, add system default
					players.add(defPkgName);
				}

				// For example, receivers X (a system app whose receiver is disabled), Y and D,
				// with D as the default, store D; without D, Y is stored.
				setPreferredPlayer(context, players.get(0));
				// re-read from sharedpreferences
				player = context.getSharedPreferences("music_selector", Context.MODE_PRIVATE).getString("music_player", "");
			} catch (Exception ex) {

			}
		}
		// If anything above threw, player still holds the empty value read at the start.
		return player;
	}
}
