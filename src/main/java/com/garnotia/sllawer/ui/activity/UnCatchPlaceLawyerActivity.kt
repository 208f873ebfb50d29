/*
 * Reuses the phone version's list, paging, show and failed handling, changing only the title and
 * the request. It turns the on-site response into the header bean the shared adapter expects.
 */
package com.garnotia.sllawer.ui.activity

import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.PlaceUnCatchResponse
import com.garnotia.sllawer.modals.UncatchBean

import kotlinx.android.synthetic.main.activity_un_catch.*

/**
 * Lawyer's unanswered on-site appointments, shown like the unanswered phone calls.
 */
class UnCatchPlaceLawyerActivity : UnCatchTelLawyerActivity() {

    override fun initViews() {
        // The title is set after the parent has inflated the layout, because title_bar only exists
        // from then on.
        super.initViews()
        title_bar.setTitle("未接预约")
    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.postGetPlaceUnCatch(curPage, pageSize, object : ModuleBaseHttpRequestCallback<PlaceUnCatchResponse>() {
            override fun onLogicSuccess(t: PlaceUnCatchResponse?) {
                super.onLogicSuccess(t)
                val data = t?.data
                // The adapter's header takes the phone bean's detail: the fee comes from the
                // bean itself, the categories from details[0].
                val head = UncatchBean().UnCatchDetail()
                head.call_cost = data?.call_cost
                data?.details?.firstOrNull()?.let {
                    head.class_id1 = it.class_id1
                    head.class_id2 = it.class_id2
                    head.class_id3 = it.class_id3
                }
                // head is never null here, so each successful page replaces the adapter header,
                // even with an empty one when data is missing.
                show(fetchDataStyle, head, data?.no_answer)
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                // Undoes the page step made before a load-more, so the next attempt asks for the
                // same page.
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                failed(msg)
            }
        })
    }
}
