/*
 * Turns an HTTP response carrying meeting details into a MeetingDetail and reports it to a
 * MeetingDetailListener as a success flag plus the object, or as false and null.
 * MeetingDetailCallback is the OkHttp Callback that receives the response for a given listener. A
 * transport error, a non-2xx status, an empty body or an unparseable payload all end in
 * onMeetingDetail(false, null). The last three also show a long toast with the HTTP code and
 * message.
 */
package taurus

import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.impl.network.MeetingDetail
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

class MeetingDetailFetcher {

    private val tag = "Meeting_DetailUseCase"

    /**
     * Built on first use, with 10-second connect and read timeouts, retry on connection failure
     * and redirect following.
     */
    private val okHttpClient by lazy {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        builder.connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .followRedirects(true)
        builder.build()
    }

    inner class MeetingDetailCallback(private val listener: MeetingDetailListener) : Callback {
        override fun onFailure(call: Call, e: java.io.IOException) {
            Log.d(tag, "onFailure ", e)
            listener.onMeetingDetail(false, null)
        }

        /**
         * The payload is read as an envelope whose "data" field holds the MeetingDetail JSON. It
         * is parsed in two steps: first the outer object, then that field's text into
         * MeetingDetail.
         */
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val body = response.body()
                // string() reads the whole body once, so the same json value serves both the parse
                // and the log line below.
                val json = if (body == null) null else body.string()
                if (json != null) {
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
                // Toast needs the main thread, while this callback can run on an OkHttp worker
                // thread, so the toast is posted there.
                MeetingHelper.postOnMainThread {
                    Toast.makeText(MeetingSdk.appContext, "获取会议信息失败${response.code()} ${response.message()}", Toast.LENGTH_LONG).show()
                }
                Log.d(tag, "onFailure ${response.code()}  ${response.message()}")
                listener.onMeetingDetail(false, null)
            }
        }
    }

    /**
     * Shared by the empty-body and parse-failure paths in onResponse: it posts the toast to the
     * main thread, then reports false with no detail.
     */
    private fun handleFailedResponse(
        response: Response,
        listener: MeetingDetailListener
    ) {
        MeetingHelper.postOnMainThread {
            Toast.makeText(MeetingSdk.appContext, "获取会议信息失败${response.code()} ${response.message()}", Toast.LENGTH_LONG).show()
        }
        listener.onMeetingDetail(false, null)
    }

}
