// Stands in for cn.qqtheme.framework.picker.AddressPicker (AndroidPicker 1.x, not served by any registry):
// a bottom dialog with province, city and county wheels built on the platform NumberPicker.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {

    public interface OnAddressPickListener {
        /** county is null when the picked city has none. */
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private OnAddressPickListener onAddressPickListener;
    private boolean hideProvince;
    private boolean hideCounty;
    private int submitTextColor = 0xFF0288CE;
    private int cancelTextColor = Color.BLACK;
    private int topLineColor = 0xFFDDDDDD;
    private int textColor = Color.BLACK;
    private boolean cycleDisable;
    private boolean dividerVisible = true;
    private float[] columnWeight = {1f, 1f, 1f};
    private int selectedProvince;
    private int selectedCity;
    private int selectedCounty;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** true: the wheels stop at their ends instead of wrapping round. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
    }

    public void setColumnWeight(float provinceWeight, float cityWeight, float countyWeight) {
        columnWeight = new float[]{provinceWeight, cityWeight, countyWeight};
    }

    /** Starts on the named places (names not found leave the first one). */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = Math.max(0, indexOf(provinces, province));
        List<City> cities = citiesOf(selectedProvince);
        selectedCity = Math.max(0, indexOf(cities, city));
        selectedCounty = Math.max(0, indexOf(countiesOf(selectedProvince, selectedCity), county));
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; areas != null && i < areas.size(); i++) {
            String areaName = areas.get(i).getAreaName();
            if (areaName != null && (areaName.equals(name) || (name != null && areaName.startsWith(name)))) return i;
        }
        return -1;
    }

    private List<City> citiesOf(int province) {
        return province < provinces.size() ? provinces.get(province).getCities() : new ArrayList<City>();
    }

    private List<County> countiesOf(int province, int city) {
        List<City> cities = citiesOf(province);
        return city < cities.size() ? cities.get(city).getCounties() : new ArrayList<County>();
    }

    public void show() {
        if (provinces == null || provinces.isEmpty()) return;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        TextView cancel = button("取消", cancelTextColor, pad);
        TextView submit = button("确定", submitTextColor, pad);
        View space = new View(activity);
        top.addView(cancel);
        top.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        top.addView(submit);
        root.addView(top);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(activity);
        final NumberPicker provinceView = wheel(wheels, columnWeight[0], !hideProvince);
        final NumberPicker cityView = wheel(wheels, columnWeight[1], true);
        final NumberPicker countyView = wheel(wheels, columnWeight[2], !hideCounty);
        root.addView(wheels);

        fill(provinceView, provinces, selectedProvince);
        fill(cityView, citiesOf(selectedProvince), selectedCity);
        fill(countyView, countiesOf(selectedProvince, selectedCity), selectedCounty);
        provinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedProvince = newVal;
                selectedCity = 0;
                selectedCounty = 0;
                fill(cityView, citiesOf(newVal), 0);
                fill(countyView, countiesOf(newVal, 0), 0);
            }
        });
        cityView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedCity = newVal;
                selectedCounty = 0;
                fill(countyView, countiesOf(selectedProvince, newVal), 0);
            }
        });
        countyView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedCounty = newVal;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onAddressPickListener == null) return;
                Province province = provinces.get(selectedProvince);
                List<City> cities = citiesOf(selectedProvince);
                City city = selectedCity < cities.size() ? cities.get(selectedCity) : null;
                List<County> counties = countiesOf(selectedProvince, selectedCity);
                County county = selectedCounty < counties.size() ? counties.get(selectedCounty) : null;
                onAddressPickListener.onAddressPicked(province, city, county);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, int color, int pad) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker wheel(LinearLayout parent, float weight, boolean visible) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setTextColor(textColor);
        if (!dividerVisible) picker.setSelectionDividerHeight(0);
        picker.setVisibility(visible ? View.VISIBLE : View.GONE);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    private void fill(NumberPicker picker, List<? extends Area> areas, int selected) {
        String[] names = new String[Math.max(1, areas.size())];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) names[i] = String.valueOf(areas.get(i).getAreaName());
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.min(selected, names.length - 1));
        picker.setWrapSelectorWheel(!cycleDisable);
    }
}
