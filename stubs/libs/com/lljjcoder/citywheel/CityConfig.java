// Part of the city picker replacement: the picker's texts, colours, preselection and wheel wrapping. Options for
// the look of wheel rows (visible count, shadows, lines, custom item layout) are accepted; the picker's wheels are
// plain NumberPickers.
package com.lljjcoder.citywheel;

public class CityConfig {
    public String title = "", confirmText = "确定", cancelText = "取消";
    public int titleTextSize = 18, confirmTextSize = 16, cancelTextSize = 16;
    public String titleTextColor = "#333333", titleBackgroundColor = "#ffffff", confirmTextColor = "#333333",
            cancelTextColor = "#999999";
    public boolean showBackground = true, provinceCyclic, cityCyclic, districtCyclic;
    public String province, city, district;

    /** Province, city and district wheels; the only kind the app picks. */
    public enum WheelType {
        PRO_CITY_DIS
    }

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleTextSize(int sp) {
            config.titleTextSize = sp;
            return this;
        }

        public Builder titleTextColor(String color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            config.confirmTextColor = color;
            return this;
        }

        public Builder confirmText(String text) {
            config.confirmText = text;
            return this;
        }

        public Builder confirmTextSize(int sp) {
            config.confirmTextSize = sp;
            return this;
        }

        public Builder cancelTextColor(String color) {
            config.cancelTextColor = color;
            return this;
        }

        public Builder cancelText(String text) {
            config.cancelText = text;
            return this;
        }

        public Builder cancelTextSize(int sp) {
            config.cancelTextSize = sp;
            return this;
        }

        /**
         * The wheel type is ignored in this stub, so all three wheels always show. In the library,
         * PRO or PRO_CITY would show fewer wheels.
         */
        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public Builder showBackground(boolean show) {
            config.showBackground = show;
            return this;
        }

        /**
         * The visible row count is ignored here. The library applies it to its wheels.
         */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder province(String name) {
            config.province = name;
            return this;
        }

        public Builder city(String name) {
            config.city = name;
            return this;
        }

        public Builder district(String name) {
            config.district = name;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            config.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            config.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            config.districtCyclic = cyclic;
            return this;
        }

        /**
         * Shadows, line colour, line height and a custom item layout are all ignored in this stub,
         * unlike the library, which styles the wheel rows with them.
         */
        public Builder drawShadows(boolean draw) {
            return this;
        }

        public Builder setLineColor(String color) {
            return this;
        }

        public Builder setCustomItemLayout(Integer layout) {
            return this;
        }

        public Builder setCustomItemTextViewId(Integer id) {
            return this;
        }

        public Builder setLineHeigh(int height) {
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
