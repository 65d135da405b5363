package taurus

import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.impl.network.MeetingDetail
import java.util.concurrent.TimeUnit

class MeetingDetailFetcher {

    private val tag = "Meeting_DetailUseCase"

    /**
     * Built once on first use and shared by every request made through this fetcher.
     */
    private val okHttpClient by lazy {
        val builder: oyi.a_2 = oyi.a_2()
        builder.b(10L, TimeUnit.SECONDS)
            .c(10L, TimeUnit.SECONDS)
            .b(true)
            .c(true)
        builder.E()
    }

    /**
     * Every failure path shown here ends with the listener receiving false and a null detail.
     */
    inner class MeetingDetailCallback(private val listener: MeetingDetailListener) : oxo {
        override fun onFailure(call: oxn, e: java.io.IOException) {
            Log.d(tag, "onFailure ", e)
            listener.onMeetingDetail(false, null)
        }

        override fun onResponse(call: oxn, response: oyl) {
            if (response.a()) {
                val body = response.l()
                val json = if (body == null) null else body.f()
                if (json != null) {
                    // The detail sits under "data" as a nested JSON value, so the body is parsed
                    // twice: once to pull "data" out as a string, then into MeetingDetail.
                    val meetingDetail = try {
                        val data = JSON.parseObject(json).getString("data")
                        JSON.parseObject(data, MeetingDetail::class.java)
                    } catch (e: Exception) {
                        Log.d(tag, "parse meeting detail failed", e)
                        handleFailedResponse(response, listener)
                        return
                    }
                    Log.d(tag, "get meeting detail: $json")
                    listener.onMeetingDetail(true, meetingDetail)
                } else {
                    handleFailedResponse(response, listener)
                }
            } else {
                // The toast is posted rather than shown here because Toast needs a Looper thread.
                MeetingHelper.postOnMainThread {
                    Toast.makeText(MeetingSdk.appContext, "获取会议信息失败${response.i()} ${response.h()}", Toast.LENGTH_LONG).show()
                }
                Log.d(tag, "onFailure ${response.i()}  ${response.h()}")
                listener.onMeetingDetail(false, null)
            }
        }
    }

    /**
     * Shows the same toast and reports the same failure as the non-success branch, but writes no
     * log line.
     */
    private fun handleFailedResponse(
        response: oyl,
        listener: MeetingDetailListener
    ) {
        MeetingHelper.postOnMainThread {
            Toast.makeText(MeetingSdk.appContext, "获取会议信息失败${response.i()} ${response.h()}", Toast.LENGTH_LONG).show()
        }
        listener.onMeetingDetail(false, null)
    }

}
