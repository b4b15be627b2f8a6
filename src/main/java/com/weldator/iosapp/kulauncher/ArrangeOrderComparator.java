/*
 * Compares items by title through the default locale's Collator, so accents and case sort as that
 * language expects.
 */
package com.weldator.iosapp.kulauncher;

import java.text.Collator;
import java.util.Comparator;

/** Orders items by title as the user's language sorts words; items without a title go last. */
final class ArrangeOrderComparator implements Comparator<AppItem> {
	final ArrangeIconsClickListener owner;
	private final Collator collator = Collator.getInstance();

	ArrangeOrderComparator(ArrangeIconsClickListener owner) {
		this.owner = owner;
	}

	@Override
	public int compare(AppItem a, AppItem b) {
		String x = a.getTitle();
		String y = b.getTitle();
		if (x == null || y == null) {
			// Null titles sort after every titled item and equal to each other: a null title
			// against "A" gives 1, and "A" against a null title gives -1.
			return x == null ? (y == null ? 0 : 1) : -1;
		}
		return collator.compare(x, y);
	}
}
