/*
 * Feeds a ListView from a list of ServerInfo, one row per server, and reuses recycled rows. The
 * adapter keeps the list it was given, so it shows whatever that list holds when rows are next
 * drawn.
 */
package faster.vpn.main.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.faster.vpn.stable.fast.vpn.proxy.R;

import java.util.ArrayList;

import faster.vpn.main.model.ServerInfo;
import faster.vpn.main.util.ImageLoader;

/**
 * One row a server: flag, name, ping and, for a VIP server, the VIP mark.
 */
public class ServerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ServerInfo> servers;

    public ServerAdapter(Context context, ArrayList<ServerInfo> servers) {
        this.context = context;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a server only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every field is set again below, so nothing from the
        // row's previous server stays.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_server, parent, false);
        ServerInfo server = servers.get(position);
        ((ImageView) row.findViewById(R.id.server_flag)).setImageDrawable(ImageLoader.getInstance().loadDrawable(context, "assets/res/country_drawable/" + server.getCountryCode() + "@2x.png"));
        ((TextView) row.findViewById(R.id.server_name)).setText(server.getName());
        ((TextView) row.findViewById(R.id.server_ping)).setText(server.getPing());
        // GONE is used rather than INVISIBLE, so a free row takes no space for the mark, and a
        // recycled VIP row loses its mark.
        row.findViewById(R.id.server_vip).setVisibility(server.isVip() ? View.VISIBLE : View.GONE);
        return row;
    }
}
