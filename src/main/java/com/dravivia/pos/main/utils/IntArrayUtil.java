/*
 * Finds the largest or smallest value of an int array, or the index where it first appears, in a
 * single pass from the first element.
 */
package com.dravivia.pos.main.utils;

public class IntArrayUtil {
    /**
     * 最大值
     */
    public static int getMax(int[] arr) {
        // An empty array throws ArrayIndexOutOfBoundsException at arr[0], and null throws
        // NullPointerException; the same holds for the other three methods.
        int max = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] > max) {
                max = arr[i];
            }
        }
        return max;
    }

    /**
     * 最大值对应的索引
     */
    public static int indexOfMax(int[] arr) {
        int index = 0;
        int max = arr[index];

        for (int i = 1; i < arr.length; i++) {
            // The strict comparison keeps the first of equal maxima, e.g. {3, 7, 7} gives index 1.
            if (arr[i] > max) {
                max = arr[i];
                index = i;
            }
        }

        return index;
    }

    /**
     * 最小值
     */
    public static int getMin(int[] arr) {
        int min = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] < min) {
                min = arr[i];
            }
        }
        return min;
    }

    /**
     * 最小值对应的索引
     */
    public static int indexOfMin(int[] arr) {
        int index = 0;
        int min = arr[index];

        for (int i = 1; i < arr.length; i++) {
            // Same tie rule for minima: {5, 1, 1} gives index 1.
            if (arr[i] < min) {
                min = arr[i];
                index = i;
            }
        }

        return index;
    }

}
