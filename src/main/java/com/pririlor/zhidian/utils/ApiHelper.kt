/*
 * Runs API calls through whichever host it was built with, either an activity, a unit fragment or
 * a plain fragment, and writes pending submit records into the Pdu.dp store. Each call checks the
 * hosts in the order activity, unitFragment, fragment; with the no-argument constructor none is
 * set and the doApi calls do nothing. toExercise posts a question request and, on success,
 * openDoExercise checks the response, builds the page JSON and opens DoExercisesActivity. The
 * queue methods read the JSON already stored under a key, or create a new object if there is none,
 * change it, and write it back to the same key.
 */
package com.pririlor.zhidian.utils

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.baidu.location.BDLocation
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnitFragment
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.do_exercises.model.AnalysisPageBuildHelper
import com.pririlor.zhidian.units.do_exercises.model.ExercisePageBuildHelper
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.schedulers.Schedulers

class ApiHelper {

    /**
     * Each constructor sets exactly one of these three hosts and leaves the other two null.
     */
    private var activity: BaseActivity? = null

    private var unitFragment: BaseUnitFragment? = null

    private var fragment: BaseFragment? = null

    constructor()

    constructor(activity: BaseActivity) {
        this.activity = activity
    }

    constructor(unitFragment: BaseUnitFragment) {
        this.unitFragment = unitFragment
    }

    constructor(fragment: BaseFragment) {
        this.fragment = fragment
    }

    companion object {
        private lateinit var instance: ApiHelper

        /**
         * Every getInstance call creates a new helper and overwrites the shared instance, so
         * callers never get back a helper made for an earlier host.
         */
        fun getInstance(activity: BaseActivity): ApiHelper {
            instance = ApiHelper(activity)
            return instance
        }

        fun getInstance(fragment: BaseUnitFragment): ApiHelper {
            instance = ApiHelper(fragment)
            return instance
        }

        fun getInstance(fragment: BaseFragment): ApiHelper {
            instance = ApiHelper(fragment)
            return instance
        }
    }

    /**
     * @param product 提交 no 与 type；已收藏时 action 为 del，否则为 add
     */
    fun collect(product: ProductBean, apiResult: ApiResult) {
        val data = mutableMapOf<String, String>()
        data["item_no"] = product.no
        data["type"] = product.type
        // Toggles the favorite: an item already collected sends del, otherwise add.
        data["action"] = if (product.isCollect) "del" else "add"
        if (activity != null) {
            activity?.doApi("favorite/submit", JSON.toJSONString(data), apiResult)
        } else if (unitFragment != null) {
            unitFragment?.doApi("favorite/submit", JSON.toJSONString(data), apiResult)
        } else {
            fragment?.doApi("favorite/submit", JSON.toJSONString(data), apiResult)
        }
    }

    fun toExercise(routeHelper: RouteHelper, map: Map<String, Any>) {
        toExercise(routeHelper, map, false)
    }

    fun toExercise(routeHelper: RouteHelper, map: Map<String, Any>, back: Boolean) {
        val postData = mutableMapOf<String, Any>()
        postData.putAll(map)
        // Only the posted copy drops title and surplus_time; the untouched map goes to
        // openDoExercise, so the page builders still receive them.
        postData.remove("title")
        postData.remove("surplus_time")

        if (activity != null) {
            activity?.doApi("do_exercises/getQuestion", JSON.toJSONString(postData), object : ApiResult {
                override fun onSuccess(s: String) {
                    openDoExercise(routeHelper, s, map)
                }
            })
        } else if (unitFragment != null) {
            unitFragment?.doApi("do_exercises/getQuestion", JSON.toJSONString(postData), object : ApiResult {
                override fun onSuccess(s: String) {
                    openDoExercise(routeHelper, s, map)
                }
            })
        } else {
            fragment?.doApi("do_exercises/getQuestion", JSON.toJSONString(postData), object : ApiResult {
                override fun onSuccess(s: String) {
                    openDoExercise(routeHelper, s, map)
                }
            })
        }

        // When back is set, backward runs 500 ms later on the UI thread, but only for an activity
        // host, because activity is null for both fragment hosts.
        if (back) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    activity?.runOnUiThread {
                        routeHelper.backward()
                    }
                }
        }
    }

    private fun openDoExercise(routeHelper: RouteHelper, response: String, data: Map<String, Any>) {
        // A missing or empty rt.d.data shows the failure alert and stops before any page is built.
        if (JsonUtil.getJsonData(response, "rt.d.data")?.takeIf { it.isNotEmpty() } == null) {
            Alert.open("获取数据失败")
            return
        }

        var json = JsonUtil.getJsonData(response, "rt.d.data")
        json = ExercisePageBuildHelper.instance(data, json).build()

        // mode is compared with the string "3", so an Int 3 in the map does not trigger the
        // analysis build.
        if (data["mode"] == "3") json = AnalysisPageBuildHelper.analysis(json).buildAll()

        DoExercisesActivity.open(routeHelper, json)

    }

    fun addHistoryQueue(product: ProductBean) {
        // The history is one object whose data array grows by one entry per call, so viewing the
        // same product twice stores two entries.
        val json = JsonUtil.toJSONObject(Pdu.dp.get("s.all.view_history")) ?: JSONObject().apply {
            put("action", "submit_product_view")
            put("data", JSONArray())
        }
        val data = JSONObject().apply {
            put("type", product.type)
            put("no", product.no)
            // Seconds, not milliseconds: 12345678 ms divides to 12345.
            put("addtime", System.currentTimeMillis() / 1000)
        }
        json.getJSONArray("data").add(data)
        Pdu.dp.set("s.all.view_history", json)
    }

    fun addLocationQueue(location: BDLocation) {
        // The record is written under a key from newSubmitQueue, and its JSON is reused if that
        // key already holds a value.
        var key: String = Pdu.dp.newSubmitQueue("all")

        val json = JsonUtil.toJSONObject(Pdu.dp.get(key)) ?: JSONObject()
        val detail = hashMapOf<String, Any>(
            "country" to location.country,
            "province" to location.province,
            "city" to location.city,
            "district" to location.district,
            "street" to location.street
        )
        json.run {
            put("action", "submit_location")
            put("longitude", location.longitude) //经度
            put("latitude", location.latitude) //纬度
            // The address parts are stored as one JSON string, not as a nested object.
            put("location", JSONObject(detail).toJSONString())
        }
        Pdu.dp.set(key, json)
    }

    fun addProductMixedQueue(productNo: String, endTime: String) {
        // Each product has its own key, and data is replaced rather than appended, so only the
        // latest endTime is kept.
        val key = "s.all.mixed_$productNo"
        val json = JsonUtil.toJSONObject(Pdu.dp.get(key))
            ?: JSONObject().apply {
                put("action", "submit_mixed")
                put("data", JSONObject())
            }
        val data = JSONObject().apply {
            put("no", productNo)
            put("endtime", endTime)
        }
        json["data"] = data
        Pdu.dp.set(key, json)
    }
}
