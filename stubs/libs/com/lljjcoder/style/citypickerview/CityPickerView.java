// Replacement for the city picker (com.lljjcoder), not served by a registry here: a bottom dialog with province,
// city and district wheels over a small built-in region list; confirm reports the three picks to the listener.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityPickerView {
    /** province|city:district,district;city:district,... */
    private static final String[] REGIONS = {
            "北京市|北京市:东城区,西城区,朝阳区,海淀区,丰台区",
            "天津市|天津市:和平区,河东区,河西区,南开区",
            "上海市|上海市:黄浦区,徐汇区,长宁区,静安区,浦东新区",
            "重庆市|重庆市:渝中区,江北区,南岸区,沙坪坝区,九龙坡区,渝北区",
            "广东省|广州市:越秀区,海珠区,天河区,白云区;深圳市:罗湖区,福田区,南山区,宝安区",
            "四川省|成都市:锦江区,青羊区,金牛区,武侯区,成华区;绵阳市:涪城区,游仙区",
            "浙江省|杭州市:上城区,拱墅区,西湖区,滨江区;宁波市:海曙区,江北区,鄞州区",
            "江苏省|南京市:玄武区,秦淮区,鼓楼区,建邺区;苏州市:姑苏区,吴中区,相城区",
    };
    private final Map<String, Map<String, List<String>>> regions = new LinkedHashMap<>();
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    /**
     * Only the regions listed in REGIONS can be picked. The library's picker offers every province
     * of China from its bundled data.
     */
    public CityPickerView() {
        for (String province : REGIONS) {
            String[] parts = province.split("\\|");
            Map<String, List<String>> cities = new LinkedHashMap<>();
            for (String city : parts[1].split(";")) {
                String[] cityParts = city.split(":");
                cities.put(cityParts[0], Arrays.asList(cityParts[1].split(",")));
            }
            regions.put(parts[0], cities);
        }
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        TextView cancel = text(config.cancelText, config.cancelTextColor, config.cancelTextSize);
        TextView title = text(config.title, config.titleTextColor, config.titleTextSize);
        TextView confirm = text(config.confirmText, config.confirmTextColor, config.confirmTextSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        NumberPicker provinces = wheel(wheels), cities = wheel(wheels), districts = wheel(wheels);
        root.addView(wheels);

        List<String> provinceNames = new ArrayList<>(regions.keySet());
        fill(provinces, provinceNames, config.province, config.provinceCyclic);
        Runnable fillDistricts = () -> {
            Map<String, List<String>> cityMap = regions.get(provinceNames.get(provinces.getValue()));
            String city = new ArrayList<>(cityMap.keySet()).get(cities.getValue());
            fill(districts, cityMap.get(city), config.district, config.districtCyclic);
        };
        Runnable fillCities = () -> {
            fill(cities, new ArrayList<>(regions.get(provinceNames.get(provinces.getValue())).keySet()), config.city, config.cityCyclic);
            fillDistricts.run();
        };
        fillCities.run();
        provinces.setOnValueChangedListener((picker, old, now) -> fillCities.run());
        cities.setOnValueChangedListener((picker, old, now) -> fillDistricts.run());

        // Cancel only closes the dialog. In the library, cancelling also calls the listener's
        // onCancel, which this stub's listener lacks.
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onSelected(new ProvinceBean(selected(provinces)),
                    new CityBean(selected(cities)), new DistrictBean(selected(districts)));
        });
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        if (!config.showBackground) dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

    private TextView text(String text, String color, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker wheel(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows these names on the wheel, on the preferred one if present, else on the first. */
    private static void fill(NumberPicker picker, List<String> names, String preferred, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(Math.max(0, names.indexOf(preferred)));
        picker.setWrapSelectorWheel(cyclic);
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }
}
