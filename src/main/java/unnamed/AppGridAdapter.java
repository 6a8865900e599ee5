/*
 * Builds a grid of cells from a window of the shared item list that starts at offset; each cell
 * shows a name and an icon that Glide loads. The cell at position p shows items[offset + p].
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import obnoro.apps.fingerlock.R;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {

    /**
     * Index of the first item this grid shows. With offset 6, cells 0 to 5 show items 6 to 11.
     */
    int offset=0;
    private Context context;
    ArrayList<AppItem> items;

    public AppGridAdapter(Context context, ArrayList<AppItem> items, int offset) {
        this.context = context;
        this.items = items;
        this.offset=offset;
    }

    @Override
    public int getCount() {
        // The grid always reports six cells, so items must hold at least offset + 6 entries or
        // getView throws IndexOutOfBoundsException.
        return 6;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A cell is inflated only when there is no recycled convertView; either way it is filled
        // with this position's text and image.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.grid_single, null);

        }
        TextView textView = convertView.findViewById(R.id.grid_text);
        ImageView imageView = convertView.findViewById(R.id.grid_image);
        textView.setText(items.get(offset+position).name);
        Glide.with(context).load(items.get(offset+position).getAppIcon()).into(imageView);

        return convertView;
    }
}
