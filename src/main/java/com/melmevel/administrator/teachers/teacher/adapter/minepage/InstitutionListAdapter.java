/*
 * Lists institutions by name. Each row has a call action and, unless the list type is 1, a relieve
 * action. getView reuses a cached holder and wires both actions on every bind. The call action
 * dials the stored phone number through TellPhone, or shows a toast when there is none. The
 * relieve action chains callbacks through TellPhone.relieve, relieve and TellPhone.relieveOk
 * before reporting the row's position to adapterItemSelectListener.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.listener.AdapterItemSelectListener;
import com.melmevel.administrator.teachers.teacher.listener.NormalListener;
import com.melmevel.administrator.teachers.teacher.utils.TellPhone;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InstitutionListAdapter extends BaseAdapter {
    private List<PerfectInfo> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set only by the four-argument constructor. The relieve chain calls it, so a list that shows
     * the relieve action needs that constructor.
     */
    private AdapterItemSelectListener adapterItemSelectListener;
    /**
     * A value of 1 hides the relieve action on every row; any other value shows it.
     */
    private int type;

    public InstitutionListAdapter(List<PerfectInfo> list, int type, Context context) {
        this.list = list;
        this.type = type;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public InstitutionListAdapter(List<PerfectInfo> list, int type, Context context, AdapterItemSelectListener adapterItemSelectListener) {
        this.list = list;
        this.type = type;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.adapterItemSelectListener = adapterItemSelectListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_isntitutipn_activity_list, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_institution_activity_list_name);
            viewHolder.tell = (TextView) convertView.findViewById(R.id.tv_item_institution_activity_list_tell);
            viewHolder.relieve = (TextView) convertView.findViewById(R.id.tv_item_institution_activity_list_relieve);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set both ways on every bind, so a reused row always matches the adapter's
        // type.
        if (type == 1) {
            viewHolder.relieve.setVisibility(View.GONE);
        } else {
            viewHolder.relieve.setVisibility(View.VISIBLE);
        }

        viewHolder.name.setText(list.get(position).getName());
        viewHolder.tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TextUtils.isEmpty treats null and "" alike; either shows a toast saying the
                // number does not exist instead of dialing.
                if (TextUtils.isEmpty(list.get(position).getPhone())) {
                    Toast.makeText(context, "这个号码不存在", Toast.LENGTH_SHORT).show();
                } else {
                    TellPhone.tell(context, list.get(position).getPhone());
                }
            }
        });
        viewHolder.relieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is removed at this point. TellPhone.relieve receives a callback, and
                // relieve runs only when that callback is invoked. A true result passes a second
                // callback to TellPhone.relieveOk, which in turn reports this row's position to
                // selectPosition.
                TellPhone.relieve(context, new NormalListener() {
                    @Override
                    public void listener() {
                        if (relieve(list.get(position))) {
                            TellPhone.relieveOk(context, new NormalListener() {
                                @Override
                                public void listener() {
                                    adapterItemSelectListener.selectPosition(position);
                                }
                            });
                        }
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Returns true for every input, so once TellPhone.relieve invokes its callback the chain
     * always goes on to TellPhone.relieveOk.
     */
    public boolean relieve(PerfectInfo perfectInfo) {
        return true;
    }

    private static class ViewHolder {
        TextView name, tell, relieve;
    }
}
