/*
 * Lets the user pick a car brand and then one of its models, and returns that choice to the
 * calling screen. The brand list loads on a worker thread and reaches the screen through mHandler.
 * leaf tracks which level is showing; brandList and subBrandList hold the full list of each level,
 * and dataList, shared with the adapter, holds the visible rows. Typing in the search box runs
 * ListFilter against the current level's full list and swaps the matches into dataList. Picking a
 * model sets result code 11 and finishes, while Back at the model level returns to the brands
 * instead of leaving.
 */
package com.cyderia.app.module.washcar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CarBrandListBean;
import com.cyderia.app.entity.CarBrandListBean.CarBrand;
import com.cyderia.app.util.MsStartActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * @Description 洗车品牌列表
 * @Filename WashCarBrandList.java
 */
public class WashCarBrandList extends BaseActivity {
    private WashCarBrandListAdapter adapter;
    private ListView lv;

    private EditText searchEt;

    /**
     * This is the same list object the adapter reads. It is only changed in place, by clear and
     * then addAll, followed by notifyDataSetChanged, so the adapter keeps seeing it.
     */
    private List<CarBrand> dataList = new ArrayList<CarBrand>();
    private List<CarBrand> brandList = new ArrayList<CarBrand>();// 品牌列表
    private List<CarBrand> subBrandList = new ArrayList<CarBrand>();// 品牌型号列表

    private int leaf = 1; // 树的层数 1 为品牌 ， 2 为品牌型号
    private String brandName = "";
    private String brandId = "";
    private String subBrandId = "";

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so its
     * messages run on the main thread, where the ListView may be touched.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissRoundProcessDialog();
            dataList.clear();
            dataList.addAll(brandList);
            // The adapter is created only here, after loading; until then adapter is null, which
            // is why the search watcher checks for it.
            adapter = new WashCarBrandListAdapter(dataList, WashCarBrandList.this);
            lv.setAdapter(adapter);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate() {
        // 接收传递过来的品牌id 和 品牌型号id 的默认情况下，需要选中
        brandId = getIntent().getStringExtra("brandId");
        subBrandId = getIntent().getStringExtra("subBrandId");

        setBaseContentView(R.layout.car_brand_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("washCarBrandList");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("washCarBrandList");
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
        searchEt = (EditText) findViewById(R.id.search_et);
        lv = (ListView) findViewById(R.id.car_brandlist_lv);
    }

    @Override
    protected void getNetData() {
        showRoundProcessDialog();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The brand list is fetched off the main thread; mHandler fills dataList and hands
                // it to a new adapter on the main thread.
                brandList = MsApplication.getCarBrandList();
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected void reloadCallback() {

    }

    @Override
    protected void setChildViewListener() {

        searchEt.addTextChangedListener(filterTextWatcher);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                CarBrand mCarBrand = (CarBrand) parent.getItemAtPosition(position);
                // Example: a first tap on the brand at position 3 marks row 3, sets leaf to 2,
                // stores that brand's id and name, then swaps dataList to its models and leaves no
                // row marked.
                if (leaf == 1) { // 当前点击品牌列表

                    adapter.setSelectIndex(position);
                    // 调用notifyDataSetChanged使adapter里面的selectIndex生效
                    adapter.notifyDataSetChanged();

                    leaf = 2;
                    brandId = mCarBrand.getId();
                    brandName = mCarBrand.getBrandModelName();
                    tvTitleName.setText("选择型号");
                    searchEt.setHint("输入型号");

                    subBrandList.clear();
                    subBrandList = mCarBrand.getSubBrandModel();
                    dataList.clear();
                    dataList.addAll(subBrandList);

                    adapter.setSelectIndex(-1);
                    adapter.notifyDataSetChanged();
                    // Clearing the search box also fires the watcher, so the filter reruns with an
                    // empty query and republishes the full model list of the new level.
                    searchEt.setText("");
                } else {
                    subBrandId = mCarBrand.getId();
                    adapter.setSelectIndex(position);
                    adapter.notifyDataSetChanged();

                    // 选择完毕，直接返回到wash预约界面
                    Intent mIntent = new Intent(baseContext, WashCarReserve.class);
                    mIntent.putExtra("brandName", brandName);
                    mIntent.putExtra("subBrandName", mCarBrand.getBrandModelName());

                    // The brandId extra comes from the chosen model's parent id, not from the
                    // brandId field.
                    mIntent.putExtra("brandId", mCarBrand.getParentId());
                    mIntent.putExtra("subBrandId", subBrandId);

                    // The caller receives result code 11 with these four extras, and finish
                    // returns to it straight away.
                    WashCarBrandList.this.setResult(11, mIntent);
                    WashCarBrandList.this.finish();
                }
            }
        });

    }

    @Override
    protected String setTitleName() {
        return "选择品牌";
    }

    @Override
    protected String setRightText() {
        return null;
    }

    @Override
    protected int setLeftImageResource() {
        return 0;
    }

    @Override
    protected int setMiddleImageResource() {
        return 0;
    }

    @Override
    protected int setRightImageResource() {
        return 0;
    }

    /**
     * 返回直接回到选择品牌
     */
    @Override
    public void onBackPressed() {

        // At the model level, Back only goes up one level: the full brand list comes back and the
        // brand chosen last is marked again, because the earlier tap overwrote brandId with that
        // brand's id.
        if (leaf == 2) {
            leaf = 1;
            tvTitleName.setText("选择品牌");
            searchEt.setHint("输入品牌");

            subBrandList = new ArrayList<CarBrand>();
            dataList.clear();
            dataList.addAll(brandList);

            // 设置默认brandId对应的位置
            int index = getIndexById(dataList, brandId);
            adapter.setSelectIndex(index);
            // 调用notifyDataSetChanged使adapter里面的selectIndex生效
            adapter.notifyDataSetChanged();
            searchEt.setText("");
        } else {
            super.onBackPressed();
            // At the brand level, Back leaves the screen, calling MsStartActivity.finishActivity
            // after the normal back handling.
            MsStartActivity.finishActivity(this);
        }

    }

    // 默认品牌id所对应的索引位置
    private int getIndexById(List<CarBrand> list, String brandId) {
        // A linear scan that returns -1 when brandId is null or empty or matches no id, and -1
        // leaves no row marked.
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(brandId) && brandId.equals(list.get(i).getId())) {
                return i;
            }
        }

        return -1;
    }

    // 监听输入框是否输入了字符，根据字符过滤
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            String mString = s.toString();
            // mString is never null here. The adapter check skips filtering until the brand list
            // has arrived, and each call gets a fresh filter from the adapter.
            if (adapter != null && mString != null) {
                adapter.getFilter().filter(mString);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

    // 根据关键字过滤字母
    public class ListFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test in the default locale: the query au
            // keeps a brand named Audi, because audi contains au.
            String constraintStr = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults mFilterResults = new FilterResults();

            if (constraint != null && constraint.toString().length() > 0) {
                List<CarBrandListBean.CarBrand> filterItems = new ArrayList<CarBrandListBean.CarBrand>();

                synchronized (this) { // 执行过滤操作
                    // 始终在当前层级的完整列表中过滤
                    List<CarBrand> sourceList = leaf == 1 ? brandList : subBrandList;
                    if (sourceList != null && sourceList.size() > 0) {
                        for (CarBrand item : sourceList) {
                            if (item != null && !TextUtils.isEmpty(item.getBrandModelName())
                                && item.getBrandModelName().toLowerCase(Locale.getDefault()).indexOf(constraintStr) != -1) {
                                filterItems.add(item);
                            }
                        }
                    }

                    mFilterResults.count = filterItems.size();
                    mFilterResults.values = filterItems;
                }

            } else {
                synchronized (this) {
                    // An empty query returns the current level's full list object itself, not a
                    // copy.
                    if (leaf == 1) {
                        mFilterResults.count = brandList.size();
                        mFilterResults.values = brandList;
                    } else {
                        mFilterResults.count = subBrandList.size();
                        mFilterResults.values = subBrandList;
                    }
                }
            }

            return mFilterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the main thread. values must be an ArrayList for the cast; the filtered
            // branch always supplies one.
            ArrayList<CarBrand> filtered = (ArrayList<CarBrand>) results.values;
            new Poplulate().execute(filtered);
        }

    }

    @SuppressWarnings("rawtypes")
    private class Poplulate extends AsyncTask<ArrayList<CarBrand>, Void, ArrayList<CarBrand>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<CarBrand> doInBackground(ArrayList<CarBrand>... params) {
            // No work is done here; the list passes through unchanged so that the update lands in
            // onPostExecute on the main thread.
            return params[0];
        }

        @Override
        protected void onPostExecute(ArrayList<CarBrand> items) {
            if (!isCancelled()) {
                // dataList, which the adapter shows, changes on the main thread with its notify.
                dataList.clear();
                // With no matches, dataList stays empty and the list shows no rows.
                if (items.size() > 0) {
                    dataList.addAll(items);
                }
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(items);
        }
    }

    public class SortIgnoreCase implements Comparator<CarBrand> {

        java.text.Collator collator = java.text.Collator.getInstance(Locale.CHINA);

        /**
         * Orders two names with the Locale.CHINA collator after lowercasing both, so a null name
         * would throw.
         */
        public int compare(CarBrand brand1, CarBrand brand2) {
            return collator.compare(brand1.getBrandModelName().toLowerCase(), brand2.getBrandModelName().toLowerCase());
        }

    }

}
