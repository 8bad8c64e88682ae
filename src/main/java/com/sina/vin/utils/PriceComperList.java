/*
 * Orders CarInfo items by a single key with no grouping: spell2int, the clicks count or sortPrice,
 * each ascending or descending according to the mode passed to setType. compare dispatches on that
 * mode. The constants are not consecutive, and any other value, including the initial -1, falls to
 * the default branch and returns 0, so every pair ties.
 */
package com.sina.vin.utils;

import com.sina.vin.entity.CarInfo;

import java.util.Comparator;

/**
 * 车型价格的回掉字段排序方法
 */
public class PriceComperList implements Comparator<CarInfo> {

    /**
     * 品牌车型-字母-从低到高
     */
    public final static int SORT_PRICE_ALPHABET_ASC = 0x0B;

    /***
     * 品牌车型-字母-从高到低
     */
    public final static int SORT_PRICE_ALPHABET_DESC = 0x0C;

    /**
     * 品牌车型-热度-从低到高
     */
    public final static int SORT_PRICE_HEAT_ASC = 0x15;

    /***
     * 品牌车型-热度-从高到低
     */
    public final static int SORT_PRICE_HEAT_DESC = 0x16;

    /**
     * 品牌车型-价格-从低到高
     */
    public final static int SORT_PRICE_PRICE_ASC = 0x1F;

    /***
     * 品牌车型-价格-从高到低
     */
    public final static int SORT_PRICE_PRICE_DESC = 0x20;

    int type = -1;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compare(CarInfo lhs, CarInfo rhs) {
        int value = 0;
        switch (type) {
            case SORT_PRICE_ALPHABET_ASC:
                value = comparePriceAlphabetASC(lhs, rhs);
                break;
            case SORT_PRICE_ALPHABET_DESC:
                value = comparePriceAlphabetDESC(lhs, rhs);
                break;

            case SORT_PRICE_HEAT_ASC:
                value = comparePriceHeatASC(lhs, rhs);
                break;
            case SORT_PRICE_HEAT_DESC:
                value = comparePriceHeatDESC(lhs, rhs);
                break;

            case SORT_PRICE_PRICE_ASC:
                value = comparePricePriceASC(lhs, rhs);
                break;
            case SORT_PRICE_PRICE_DESC:
                value = comparePricePriceDESC(lhs, rhs);
                break;
            default:
                break;
        }
        return value;
    }

    private int comparePriceAlphabetASC(CarInfo lhs, CarInfo rhs) {
        // Integer.compare avoids the overflow that subtracting two ints could hit.
        return Integer.compare(lhs.spell2int, rhs.spell2int);
    }

    private int comparePriceAlphabetDESC(CarInfo lhs, CarInfo rhs) {
        return Integer.compare(rhs.spell2int, lhs.spell2int);
    }

    private int comparePriceHeatASC(CarInfo lhs, CarInfo rhs) {

        // Null or blank clicks sort below any count, without parsing.
        if (lhs.clicks != null && lhs.clicks.trim().length() > 0
                && rhs.clicks != null && rhs.clicks.trim().length() > 0) {
            // Both counts are parsed as longs; text that is not a plain decimal number throws
            // NumberFormatException out of compare.
            long leftClicks = Long.valueOf(lhs.clicks);
            long rightClicks = Long.valueOf(rhs.clicks);
            return Long.compare(leftClicks, rightClicks);
        }
        // Only whether a count is present is compared here, so two cars that both lack one tie at
        // 0 and keep their input order under a stable sort.
        return Boolean.compare(lhs.clicks != null && lhs.clicks.trim().length() > 0,
                rhs.clicks != null && rhs.clicks.trim().length() > 0);
    }

    private int comparePriceHeatDESC(CarInfo lhs, CarInfo rhs) {

        if (lhs.clicks != null && lhs.clicks.trim().length() > 0
                && rhs.clicks != null && rhs.clicks.trim().length() > 0) {
            long leftClicks = Long.valueOf(lhs.clicks);
            long rightClicks = Long.valueOf(rhs.clicks);
            return Long.compare(rightClicks, leftClicks);
        }
        // With the operands swapped, a missing count ranks after every parsed count, while two
        // present counts are ordered largest first above.
        return Boolean.compare(rhs.clicks != null && rhs.clicks.trim().length() > 0,
                lhs.clicks != null && lhs.clicks.trim().length() > 0);
    }

    private int comparePricePriceASC(CarInfo lhs, CarInfo rhs) {
        // Float.compare puts NaN above every other value and -0.0 below 0.0, unlike the <
        // operator.
        return Float.compare(lhs.sortPrice, rhs.sortPrice);
    }

    private int comparePricePriceDESC(CarInfo lhs, CarInfo rhs) {
        return Float.compare(rhs.sortPrice, lhs.sortPrice);
    }
}
