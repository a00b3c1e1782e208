/*
 * Shows a market of watch faces that fit the connected device, filtered by a type tab and a style
 * list, and starts pushing a chosen face to the device. initData first asks the server for the
 * available types and styles, then builds the tabs, the style list and the face grid and calls
 * refreshData. refreshData copies the selected type and style into RightViewModel, which fetches
 * the matching faces and hands them back through a completion callback. Tapping a face opens
 * DialPushDialog, and copyFile later writes the face file to disk and starts its upload. A device
 * response listener is registered in initViews and removed in onDestroy.
 */
package com.dorvador.smartbracelet.equipment.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.robertlevonyan.demo.camerax.utils.MainExecutor
import com.dorvador.base.adapter.BaseRecyclerAdapter
import com.dorvador.base.adapter.CommonViewHolder
import com.dorvador.base.fragment.BaseViewBindingFragment
import com.dorvador.base.util.L
import com.dorvador.base.util.ToastManager
import com.dorvador.smartbracelet.R
import com.dorvador.smartbracelet.SmartBraceletBleManager
import com.dorvador.smartbracelet.common.util.GsonManager
import com.dorvador.smartbracelet.common.util.OkhttpManager
import com.dorvador.smartbracelet.common.util.SmartBraceletKV
import com.dorvador.smartbracelet.common.util.StringCallback
import com.dorvador.smartbracelet.databinding.FragmentSelfDialMarketBinding
import com.dorvador.smartbracelet.databinding.LayoutSelfDialMarketBinding
import com.dorvador.smartbracelet.databinding.ListItemDialMarketBinding
import com.dorvador.smartbracelet.equipment.bean.ClockItem
import com.dorvador.smartbracelet.equipment.bean.ClocksResponse
import com.dorvador.smartbracelet.equipment.bean.DialOtaTypeResp
import com.dorvador.smartbracelet.equipment.dialog.DialPushDialog
import com.telroto.sdk.FileUploadManager
import com.telroto.sdk.TelroToBleManager
import com.telroto.sdk.model.DeviceInfoData
import com.telroto.sdk.model.DeviceInfoManger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 自定义表盘-表盘市场
 */
class SelfDialMarketFragment : BaseViewBindingFragment<FragmentSelfDialMarketBinding>() {

    /**
     * Set only inside initData's success path, once the type reply has data, so any code reaching
     * it before then throws.
     */
    private lateinit var mDialMarketBinding:LayoutSelfDialMarketBinding

    // 当前选中的表盘类型
    internal var mSelectedDialOtaTypePosition = 0

    // 当前选中的表盘样式
    private var mSelectedDialOtaStylePosition = 0

    private var mDialOtaTypeResp: DialOtaTypeResp? = null

    /**
     * Backing list shared with mDialMarketAdapter; refreshData replaces its contents in place
     * rather than swapping the list.
     */
    private val dataList = mutableListOf<ClockItem>()

    /**
     * Lazy, so the adapter is first built when initData's success path attaches it, after the
     * fragment has an activity.
     */
    private val mDialMarketAdapter by lazy {
        DialMarketAdapter(requireActivity() as AppCompatActivity, dataList)
    }

    /**
     * Holds the paging state and the current type and style filters; lives as long as the
     * fragment.
     */
    private val mRightViewModel by lazy {
        RightViewModel()
    }

    /**
     * Kept in a field so code outside this class, such as the push confirm listener, can reach the
     * open dialog.
     */
    internal var mDialPushDialog: DialPushDialog? = null

    override fun inflateViewBinding(layoutInflater: LayoutInflater): FragmentSelfDialMarketBinding {
        return FragmentSelfDialMarketBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        // The lazy delegate creates the listener here, and onDestroy removes this same instance.
        TelroToBleManager.registerOnDeviceResponseListener(mOnDeviceResponseListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        TelroToBleManager.unregisterOnDeviceResponseListener(mOnDeviceResponseListener)
    }

    private val mOnDeviceResponseListener by lazy {
        DeviceResponseListener()
    }

    override fun initData() {
        // 获取上边的表盘类型
        OkhttpManager.doPost(
            "/api/app/ota/otaType?height=${mRightViewModel.screenHeight}&width=${mRightViewModel.screenWidth}",
            "",
            mutableMapOf(),
            object : StringCallback {
                // A failed request ends the loading on the empty state, as an empty reply does.
                override fun onError(tag: String) {
                    mViewBinding.loadStateLayout.showLoadEmpty()
                }

                override fun onFailure(tag: String, e: IOException) {
                    mViewBinding.loadStateLayout.showLoadEmpty()
                }

                override fun onSuccess(tag: String, response: String) {
                    // The reply can arrive after the screen has closed; touching views then would
                    // fail, so the reply is dropped.
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }

                    mDialOtaTypeResp = GsonManager.fromJsonToBean(response, DialOtaTypeResp::class.java)
                    L.d(TAG, "dialOtaTypeResp -> $mDialOtaTypeResp")

                    // A null reply, null data or hasData() false all end on the empty state, so
                    // the code below can assume data exists.
                    if (mDialOtaTypeResp?.data?.hasData() != true) {
                        mViewBinding.loadStateLayout.showLoadEmpty()
                        return
                    }

                    mViewBinding.loadStateLayout.showLoadSuccess()
                    // The face market layout is bound from the success view only after
                    // showLoadSuccess has made that view current.
                    mDialMarketBinding = LayoutSelfDialMarketBinding.bind(mViewBinding.loadStateLayout.loadSuccessView)

                    // 表盘类型
                    mDialOtaTypeResp?.data?.ota_type?.forEach { type ->
                        mDialMarketBinding.tabDialType.newTab().let {
                            it.text = type.dictLabel
                            mDialMarketBinding.tabDialType.addTab(it)
                        }
                    }
                    // Added after the tabs, so adding them does not go through this listener.
                    mDialMarketBinding.tabDialType.addOnTabSelectedListener(DialTabSelectedListener(this@SelfDialMarketFragment))

                    // 表盘样式
                    mDialMarketBinding.rvDialStyle.adapter = DialOtaStyleAdapter(activity as AppCompatActivity, mDialOtaTypeResp?.data?.ota_style)

                    // 表盘市场
                    mDialMarketBinding.rvDialMarket.adapter = mDialMarketAdapter

                    // 刷新表盘市场数据
                    refreshData()
                }

                override fun onFinish(tag: String, result: Boolean) {

                }

            }
        )
    }

    /**
     * Draws one preview per face and opens the push dialog on a tap.
     */
    inner class DialMarketAdapter(activity:AppCompatActivity, dataList:MutableList<ClockItem>):BaseRecyclerAdapter<ClockItem>(activity, dataList) {

        override fun convert(holder: CommonViewHolder, position: Int, data: ClockItem) {

            // The binding is cached in the item view's tag, so bind runs once per created view and
            // recycled views reuse it.
            val binding = (holder.itemView.getTag(R.id.dial_market_item_cache) ?: ListItemDialMarketBinding.bind(holder.itemView).also { holder.itemView.setTag(R.id.dial_market_item_cache, it) }) as ListItemDialMarketBinding

            // Round screens use the separate circular image view at a 1:1 ratio; every other shape
            // hides it and uses the plain view.
            if (SmartBraceletKV.screenShape == "Circle"){
                binding.ivDialMarket.visibility = View.GONE
                binding.ivDialMarketCircle.visibility = View.VISIBLE
                Glide.with(requireActivity()).load(data.previewImageUrl).centerCrop().into(binding.ivDialMarketCircle)
                (binding.ivDialMarketCircle.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "1:1"
            } else {
                binding.ivDialMarketCircle.visibility = View.GONE
                binding.ivDialMarket.visibility = View.VISIBLE
                // The ratio below follows the stored screen size; for example width 240 and height
                // 280 give "240:280".
                Glide.with(requireActivity()).load(data.previewImageUrl).centerCrop().into(binding.ivDialMarket)
                (binding.ivDialMarket.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "${SmartBraceletKV.screenWidth}:${SmartBraceletKV.screenHeight}"
            }
        }

        override fun onItemClick(itemView: View?, position: Int, data: ClockItem) {
            // A face can only be pushed over a live Bluetooth link, so a tap while disconnected
            // only shows a toast.
            if (!SmartBraceletBleManager.isConnected()){
                ToastManager.show(requireActivity().getString(com.qualevik.app.FitHere.R.string.mine_bluetooth_unconnect))
                return
            }

            // The confirm listener gets the dialog, the tapped face and this fragment, so it can
            // close the dialog and call back into copyFile.
            mDialPushDialog = DialPushDialog().apply {
                setPreviewPic(data.previewImageUrl)
                setOnDialPushConfirmListener(DialPushConfirmListener(this, data, this@SelfDialMarketFragment))
            }

            mDialPushDialog?.show(childFragmentManager, "DialPushDialog")
        }

        override fun getItemLayoutRes(viewType: Int): Int {
            return R.layout.list_item_dial_market
        }

    }

    /**
     * Lists the styles from the type reply and marks the selected one.
     */
    private inner class DialOtaStyleAdapter(activity:AppCompatActivity, dataList: MutableList<DialOtaTypeResp.DialOtaStyle>?):
        BaseRecyclerAdapter<DialOtaTypeResp.DialOtaStyle>(activity, dataList) {

        override fun convert(holder: CommonViewHolder, position: Int, data: DialOtaTypeResp.DialOtaStyle) {
            // The item is marked selected only when its position equals the stored style position;
            // other items are reset because recycled views keep old state.
            holder.itemView.isSelected = position == mSelectedDialOtaStylePosition
            holder.itemView.findViewById<TextView>(R.id.tv_dial_ota_style).text = data.dictLabel
        }

        override fun onItemClick(itemView: View?, position: Int, data: DialOtaTypeResp.DialOtaStyle?) {
            // The whole list is rebound so the old highlight clears, then faces for the new style
            // are fetched.
            mSelectedDialOtaStylePosition = position
            notifyDataSetChanged()
            refreshData()
        }

        override fun getItemLayoutRes(viewType: Int): Int {
            return R.layout.list_item_dial_ota_style
        }

    }

    /**
     * Reads the selected type and style through their positions, so both positions must lie inside
     * the lists from the type reply.
     */
    internal fun refreshData(){
        mRightViewModel.type = mDialOtaTypeResp?.data?.ota_type?.get(mSelectedDialOtaTypePosition)?.dictValue!!
        mRightViewModel.style = mDialOtaTypeResp?.data?.ota_style?.get(mSelectedDialOtaStylePosition)?.dictValue!!

        // On failure the grid keeps the faces it already shows.
        mRightViewModel.refreshData {isSuccess ->
            if (activity == null || activity!!.isFinishing) {
                return@refreshData
            }

            if (isSuccess) {
                dataList.clear()
                dataList.addAll(mRightViewModel.items)
                mDialMarketAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Writes the downloaded face to dstPath, then uploads it to the device along with its preview
     * URL.
     */
    internal fun copyFile(inputStream: InputStream, dstPath: String, previewPic:String) {
        runCatching {
            FileOutputStream(File(dstPath)).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }.onFailure {
            L.e(TAG, " copy file failed")
            // runCatching and onFailure are inline, so this return leaves copyFile itself and no
            // upload starts for a failed copy.
            return
        }.onSuccess {
            L.d(TAG, " copy file success，start upload")
        }

        // The upload is started through the main executor rather than on the thread that did the
        // copy.
        MainExecutor.getInstance().execute {
            // 上传表盘文件
            FileUploadManager.startUpload(dstPath, FileUploadListener(this, previewPic, dstPath))
        }
    }

    /**
     * Holds the fetched faces and the paging state; refreshData replaces the list, and
     * loadMoreData appends pages of 20.
     */
    class RightViewModel {
        var isLoading = false
        var items: List<ClockItem> = listOf()
        var currentPage = 1
        var hasMoreData = true

        var type = "digital"
        var style = "A-Li Style"

        /**
         * This loads one 500-row request with pageNum 0 and sets paging to the last 20-row page it
         * covers. hasMoreData compares against 500, the page size asked for here.
         */
        fun refreshData(completion: (Boolean) -> Unit) {
            // The request goes through OkhttpManager with a path relative to it; loadMoreData
            // builds its own client instead.
            OkhttpManager.doPost(
                "/api/app/ota/v3/list",
                "",
                mutableMapOf(
                    "pageSize" to "500",
                    "pageNum" to "0",
                    "width" to screenWidth,
                    "height" to screenHeight,
                    "shape" to screenShape,
                    "type" to type,
                    "style" to style
                ),
                object: StringCallback{
                    override fun onError(tag: String) {

                    }

                    override fun onFailure(tag: String, e: IOException) {

                    }

                    override fun onSuccess(tag: String, response: String) {
                        val clocksResponse = GsonManager.fromJsonToBean(response, ClocksResponse::class.java)
                        L.d("DialMarketFragment", "refresh data -> $clocksResponse")
                        // items changes only on a parsed reply; the error callbacks leave the
                        // earlier list in place.
                        items = clocksResponse.rows
                        // Integer division: 45 rows give page 2, and 500 rows give page 25.
                        currentPage = clocksResponse.rows.size / 20
                        hasMoreData = clocksResponse.rows.size >= 500
                    }

                    override fun onFinish(tag: String, result: Boolean) {
                        // The caller learns success from the flag passed to onFinish, not from
                        // onSuccess.
                        completion(result)
                    }
                }
            )
        }

        /**
         * Device info that is null gives the text "null", because toString is called on a nullable
         * value.
         */
        val screenWidth : String
            get() = DeviceInfoManger.getDeviceInfoData()?.screenWidth.toString()

        val screenHeight : String
            get() = DeviceInfoManger.getDeviceInfoData()?.screenHeight.toString()

        private val screenShape : String
            get() {
                // Only a RECTANGLE watch maps to "square"; any other type, and missing device
                // info, map to "round".
                return if (DeviceInfoManger.getDeviceInfoData()?.watchType == DeviceInfoData.WatchType.RECTANGLE){
                    "square"
                } else {
                    "round"
                }
            }

        fun loadMoreData(completion: (Boolean) -> Unit) {
            // The guard stops overlapping loads and stops asking once a short page has arrived;
            // the caller still gets false.
            if (isLoading || !hasMoreData) {
                completion(false)
                return
            }

            isLoading = true
            // currentPage advances only after a parsed reply, so this asks for the page after the
            // last one held and a failure retries that page.
            val nextPage = currentPage + 1

            // A new client with 10-second connect and read timeouts is built for each call.
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            // Sends the same filters as refreshData but as a form, with a page size of 20 instead
            // of 500.
            val requestBody = FormBody.Builder()
                .add("pageSize", "20")
                .add("pageNum", nextPage.toString())
                .add("width", screenWidth)
                .add("height", screenHeight)
                .add("shape", screenShape)
                .add("type", type)
                .add("style", style)
                .build()

            val request = Request.Builder()
                .url("https://dial-api.example/api/app/ota/v3/list")
                .post(requestBody)
                .build()

            // OkHttp calls these callbacks on its own worker thread, so completion does not run on
            // the main thread.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("RightViewModel", "加载更多失败: ${e.message}")
                    isLoading = false
                    completion(false)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Cleared before parsing, so a later call is not blocked even if the reply
                    // cannot be read.
                    isLoading = false
                    // okhttp3 3.14 (the build's) gives the body by body(), not as a property.
                    val responseString = response.body()?.string()
                    if (responseString != null) {
                        Log.d("RightViewModel", "加载更多数据: $responseString")
                        val gson = Gson()
                        // The reply is parsed here with a new Gson rather than through
                        // GsonManager.
                        val clocksResponse = gson.fromJson<ClocksResponse>(
                            responseString,
                            object : TypeToken<ClocksResponse>() {}.type
                        )
                        // Appends to the list; with 45 rows held and 20 new ones, items grows to
                        // 65 and currentPage moves from 2 to 3.
                        items += clocksResponse.rows
                        currentPage = nextPage
                        // A full page of 20 means more may follow; fewer stops later loads through
                        // the guard above.
                        hasMoreData = clocksResponse.rows.size >= 20
                        completion(true)
                    } else {
                        completion(false)
                    }
                }
            })
        }
    }
}
