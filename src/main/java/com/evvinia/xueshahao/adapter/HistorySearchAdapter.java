/*
 * Declares an empty adapter class with no members or behavior.
 */
package com.evvinia.xueshahao.adapter;

public class HistorySearchAdapter {
}
