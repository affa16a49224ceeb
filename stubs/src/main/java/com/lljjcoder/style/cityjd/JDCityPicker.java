// Stand-in for the city picker's JDCityPicker (com.lljjcoder, not served by any registry here): province, city and district from region.json beside it.
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class JDCityPicker {
    private Context context;
    private JDCityConfig config;
    private OnCityItemClickListener listener = new OnCityItemClickListener();

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The config is kept but never read in this stub, so province, city and district are always
     * shown; the real picker uses its show type to choose the levels.
     */
    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Three lists in turn: a tap on a province lists its cities, a tap on a city its districts. */
    public void showCityPicker() {
        final List<ProvinceBean> provinces = load();
        List<String> names = new ArrayList<>();
        for (ProvinceBean p : provinces) names.add(p.name);
        pick("选择省份", names, i -> {
            final ProvinceBean province = provinces.get(i);
            List<String> cityNames = new ArrayList<>();
            for (CityBean c : province.cities) cityNames.add(c.name);
            pick("选择城市", cityNames, j -> {
                final CityBean city = province.cities.get(j);
                List<String> districtNames = new ArrayList<>();
                for (DistrictBean d : city.districts) districtNames.add(d.name);
                pick("选择区县", districtNames, k -> listener.onSelected(province, city, city.districts.get(k)));
            });
        });
    }

    private interface Pick {
        void picked(int which);
    }

    /**
     * Each level is a plain AlertDialog list in this stub, where the real JDCityPicker shows its
     * own popup with one tab per level.
     */
    private void pick(String title, List<String> names, Pick then) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names.toArray(new String[0]), (dialog, which) -> then.picked(which))
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    /** region.json: [{"name", "cities": [{"name", "districts": ["name", ...]}]}] */
    private static List<ProvinceBean> load() {
        List<ProvinceBean> provinces = new ArrayList<>();
        try (InputStream in = JDCityPicker.class.getResourceAsStream("region.json")) {
            JSONArray ps = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                ProvinceBean province = new ProvinceBean();
                province.name = p.getString("name");
                JSONArray cs = p.getJSONArray("cities");
                for (int j = 0; j < cs.length(); j++) {
                    JSONObject c = cs.getJSONObject(j);
                    CityBean city = new CityBean();
                    city.name = c.getString("name");
                    JSONArray ds = c.getJSONArray("districts");
                    for (int k = 0; k < ds.length(); k++) {
                        DistrictBean district = new DistrictBean();
                        district.name = ds.getString(k);
                        city.districts.add(district);
                    }
                    province.cities.add(city);
                }
                provinces.add(province);
            }
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("region.json", e);
        }
        return provinces;
    }
}
