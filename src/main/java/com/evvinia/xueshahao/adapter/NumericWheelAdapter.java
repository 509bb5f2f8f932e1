package com.evvinia.xueshahao.adapter;

/**
 * The numbers min..max for a WheelView, each shown as String.format(format, value) + label,
 * e.g. "07日" for format "%02d" and label "日".
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private String label;

	public NumericWheelAdapter(int minValue, int maxValue, String format, String label) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.format(format, minValue + index) + label;
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(String.format(format, maxValue).length(),
				String.format(format, minValue).length());
		return max + label.length();
	}
}
