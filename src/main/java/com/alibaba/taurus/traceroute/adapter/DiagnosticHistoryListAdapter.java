/*
 * Binds diagnosis history records to the rows of a RecyclerView. Each row shows the trace time, a
 * response-time label tinted by network quality, and a module description chosen by trace type.
 * createItemViewHolder inflates the row layout into a HistoryViewHolder, which caches the three
 * TextViews. bindItem casts that holder back and fills it from the DiagnosisDataEntity that
 * getItem2 returns for the position.
 */
package com.alibaba.taurus.traceroute.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.android.database.diagnosis.model.DiagnosisDataEntity;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import taurus.BaseViewHolder3;
import taurus.R;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class DiagnosticHistoryListAdapter
    extends BaseRecyclerAdapter
{


    @Override
    public void bindItem( BaseViewHolder3 vh, int position)
    {
        // The cast holds because createItemViewHolder in this adapter only returns
        // HistoryViewHolder instances, through inflateViewHolder.
        bindHistoryItem((HistoryViewHolder) vh, position);
    }

    @Override
    public BaseViewHolder3 createItemViewHolder(ViewGroup parent, int viewType )
    {
        return inflateViewHolder( parent, viewType );
    }

    public DiagnosticHistoryListAdapter(Context context )
    {
        super( context );
    }


    public HistoryViewHolder inflateViewHolder( ViewGroup parent, int viewType )
    {
        // Inflating with a null root returns the row view without layout params generated from a
        // parent, so the root's layout attributes in the XML are not applied at inflation time.
        HistoryViewHolder holder = new HistoryViewHolder( LayoutInflater.from(adapterContext ).inflate(R.layout.adapter_network_history,null));

        return holder;
    }

    public void bindHistoryItem( HistoryViewHolder holder, int position )
    {
        DiagnosisDataEntity diagnosisItem = (DiagnosisDataEntity) getItem2( position );
        // A new formatter is built for every bound row. The pattern gives year.month.day followed
        // by 24-hour time with seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

        String ts=null;
        try {
             // traceTime is read as epoch milliseconds held in a string. A null or non-numeric
             // value makes parseLong throw NumberFormatException, which leaves ts null.
             ts = formatter.format(new Date(Long.parseLong(diagnosisItem.getTraceTime())));

        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // A null ts shows as empty text, so an unparsable time blanks the field instead of failing
        // the bind.
        holder.timeView.setText(ts);

        // This raw module text remains only when the trace type is none of biz, auto or user,
        // because those branches below overwrite it.
        holder.moduleView.setText(diagnosisItem.getTraceModule());

        // Only 0 < rt <= 999 gets a quality-based label. Zero, negative and values above 999 go to
        // the else branch and show as bad with "999+". Inside the range, a quality other than low
        // or middle hides rtTimeView.
        holder.rtTimeView.setVisibility(View.VISIBLE);
        // Visibility was set back to VISIBLE just above, so a recycled row that the inner else had
        // hidden shows again. For example, rt 88.24 with quality "middle" gets the middle
        // background, blue text and the moderate label followed by "(rt:88.2 ms)".
        if(diagnosisItem.getRtTime()>0&& diagnosisItem.getRtTime()<=999) {
            if (TextUtils.equals(diagnosisItem.getNetworkQuality(), DiagnosisService.NetworkQuality.low.name())) {
                holder.rtTimeView.setBackgroundResource(R.drawable.bg_quality_normal);
                holder.rtTimeView.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.colorOrangeNetwork));
                holder.rtTimeView.setText(String.format("%s(rt:%.1f ms)",TaurusManager.getApplication().getString(R.string.network_bad),diagnosisItem.getRtTime()));
            } else if (TextUtils.equals(diagnosisItem.getNetworkQuality(), DiagnosisService.NetworkQuality.middle.name())) {
                holder.rtTimeView.setBackgroundResource(R.drawable.bg_quality_middle);
                holder.rtTimeView.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.colorBlueNetwork));
                holder.rtTimeView.setText(String.format("%s(rt:%.1f ms)",TaurusManager.getApplication().getString(R.string.network_moderate),diagnosisItem.getRtTime()));
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the row's layout does not
                // shift.
                holder.rtTimeView.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.rtTimeView.setBackgroundResource(R.drawable.bg_quality_normal);
            holder.rtTimeView.setTextColor(TaurusManager.getApplication().getResources().getColor(R.color.colorOrangeNetwork));
            // The literal "999+" goes through %s, so the actual rt value is not shown in this
            // branch.
            holder.rtTimeView.setText(String.format("%s(rt:%s ms)",TaurusManager.getApplication().getString(R.string.network_bad),"999+"));
        }

        // For biz traces the module name is resolved through DiagnosisService. An empty or null
        // result hides the module line, since TextUtils.isEmpty covers both cases.
        if(TextUtils.equals( diagnosisItem.getTraceType(),DiagnosisService.DetectType.biz.name())){
            String temp= TaurusSdk.getService(DiagnosisService.class).resolveDomain(diagnosisItem.getTraceModule());
            if(!TextUtils.isEmpty(temp)) {
                holder.moduleView.setText(String.format(TaurusManager.getApplication().getString(R.string.network_module_info), temp));
                holder.moduleView.setVisibility(View.VISIBLE);
            }else{
                holder.moduleView.setVisibility(View.GONE);
            }
        }else if(TextUtils.equals( diagnosisItem.getTraceType(),DiagnosisService.DetectType.auto.name())){

            // auto and user traces ignore the stored module name and show a fixed localized label
            // inside the same network_module_info format.
            holder.moduleView.setText(String.format(TaurusManager.getApplication().getString(R.string.network_module_info), TaurusManager.getApplication().getString(R.string.network_module_auto)));
            holder.moduleView.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals( diagnosisItem.getTraceType(),DiagnosisService.DetectType.user.name())){

            holder.moduleView.setText(String.format(TaurusManager.getApplication().getString(R.string.network_module_info), TaurusManager.getApplication().getString(R.string.network_module_user)));
            holder.moduleView.setVisibility(View.VISIBLE);
        }




    }


    /**
     * Holds the three row views, looked up once per inflation. The fields are package-private so
     * that bindHistoryItem writes to them directly.
     */
    public static class HistoryViewHolder
        extends BaseViewHolder3
    {
        TextView timeView;
        TextView rtTimeView;
        TextView moduleView;

        HistoryViewHolder( View itemView )
        {
            super( itemView );
            this.timeView = itemView.findViewById(R.id.time);
            this.rtTimeView= itemView.findViewById(R.id.rtTime);
            this.moduleView = itemView.findViewById(R.id.module_type);
        }
    }

}
