/*
 * Orders CarInfo items by bid first, then within one bid by sortPrice or by the clicks count,
 * ascending or descending according to the mode passed to setType. compare dispatches on that mode
 * to one of four private comparisons. Any other mode, including the initial -1, makes every pair
 * equal, so a stable sort keeps the input order.
 */
package com.sina.vin.utils;

import com.sina.vin.entity.CarInfo;

import java.util.Comparator;

/**
 * 汽车车型的其回调字段排序方法
 */
public class ComperList implements Comparator<CarInfo> {

	/**
	 * 品牌车型-价格-从低到高
	 */
	public final static int SORT_BRAND_PRICE_ASC = 0x00;

	/***
	 * 品牌车型-价格-从高到低
	 */
	public final static int SORT_BRAND_PRICE_DESC = 0x01;

	/**
	 * 品牌车型-关注-从低到高
	 */
	public final static int SORT_BRAND_ATTENTION_ASC = 0x02;

	/***
	 * 品牌车型-关注-从高到低
	 */
	public final static int SORT_BRAND_ATTENTION_DESC = 0x03;

	int type = -1;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int compare(CarInfo lhs, CarInfo rhs) {
		int value = 0;
		switch (type) {
		case SORT_BRAND_PRICE_ASC:
			value = compareBrandPriceASC(lhs, rhs);
			break;
		case SORT_BRAND_PRICE_DESC:
			value = compareBrandPriceDESC(lhs, rhs);
			break;
		case SORT_BRAND_ATTENTION_ASC:
			value = compareBrandAttentionASC(lhs, rhs);
			break;
		case SORT_BRAND_ATTENTION_DESC:
			value = compareBrandAttentionDESC(lhs, rhs);
			break;
		}
		return value;
	}

	private int compareBrandPriceASC(CarInfo lhs, CarInfo rhs) {
		// Cars of different bid are kept apart in bid order. Only cars of the same bid are put in
		// price order.
		if (!lhs.bid.equals(rhs.bid)) {
			return lhs.bid.compareTo(rhs.bid);
		} else {
			return Float.compare(lhs.sortPrice, rhs.sortPrice);
		}
	}

	/**
	 * Bid groups stay in ascending bid order here too; only the price order inside a group is
	 * reversed.
	 */
	private int compareBrandPriceDESC(CarInfo lhs, CarInfo rhs) {
		if (!lhs.bid.equals(rhs.bid)) {
			return lhs.bid.compareTo(rhs.bid);
		} else {
			return Float.compare(rhs.sortPrice, lhs.sortPrice);
		}
	}

	private int compareBrandAttentionASC(CarInfo lhs, CarInfo rhs) {
		if (!lhs.bid.equals(rhs.bid)) {
			return lhs.bid.compareTo(rhs.bid);
		} else {
			// Null or blank clicks sort below any count, without parsing.
			if (lhs.clicks != null && lhs.clicks.trim().length() > 0
					&& rhs.clicks != null && rhs.clicks.trim().length() > 0) {
				// A count that is not a plain decimal long makes Long.valueOf throw
				// NumberFormatException out of compare and out of the sort.
				long leftClicks = Long.valueOf(lhs.clicks);
				long rightClicks = Long.valueOf(rhs.clicks);
				return Long.compare(leftClicks, rightClicks);
			}
			// Example: clicks "" against "8" gives Boolean.compare(false, true), which is -1, so
			// the blank one comes first; two blank counts give 0.
			return Boolean.compare(lhs.clicks != null && lhs.clicks.trim().length() > 0,
					rhs.clicks != null && rhs.clicks.trim().length() > 0);
		}
	}

	private int compareBrandAttentionDESC(CarInfo lhs, CarInfo rhs) {
		if (!lhs.bid.equals(rhs.bid)) {
			return lhs.bid.compareTo(rhs.bid);
		} else {
			if (lhs.clicks != null && lhs.clicks.trim().length() > 0
					&& rhs.clicks != null && rhs.clicks.trim().length() > 0) {
				long leftClicks = Long.valueOf(lhs.clicks);
				long rightClicks = Long.valueOf(rhs.clicks);
				return Long.compare(rightClicks, leftClicks);
			}
			// The operands are swapped, so a car without a count goes after every car that has
			// one.
			return Boolean.compare(rhs.clicks != null && rhs.clicks.trim().length() > 0,
					lhs.clicks != null && lhs.clicks.trim().length() > 0);
		}
	}

}
