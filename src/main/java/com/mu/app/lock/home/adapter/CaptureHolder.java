/*
 * Shows capture records in a RecyclerView list, where the factory makes position 0 a header and
 * every other position a CaptureHolder row. Each bind formats the record's time and shows a year
 * and month/day timeline only for records whose indix is 1. It then asks DataLoader for the app
 * icon and the captured image from a path built from the record's ct, and shows the trailing
 * spacer only on the last row. Tapping the image layer hands the record to the
 * CaptureClickListener given to the factory.
 */
package com.mu.app.lock.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.widget.CycleImageView;
import com.mu.app.lock.common.widget.RoundImageView;
import com.mu.app.lock.common.widget.ripple.RippleView;
import com.mu.app.lock.adapter.GenericRecyclerAdapter;
import com.mu.app.lock.listener.CaptureClickListener;
import com.mu.app.lock.m.Ctif;

public class CaptureHolder extends BaseHolder {
  private CaptureClickListener listener;
  private Context context;

  private CycleImageView capIcon;
  private RoundImageView capImage;
  private TextView capTime;
  private View itemSpace;

  private View timeLineLayer;
  private TextView yearText;
  private TextView dateText;

  private RippleView capImageLayer;

  /**
   * The listener may be null, in which case taps on the image do nothing.
   */
  public CaptureHolder( View itemView,  CaptureClickListener listener) {
    super(itemView);
    this.listener = listener;
    this.context = itemView.getContext();
    timeLineLayer = itemView.findViewById(R.id.time_line_layer);
    capImage = (RoundImageView) itemView.findViewById(R.id.cap_img);
    capIcon = (CycleImageView) itemView.findViewById(R.id.cap_icon);
    capTime = (TextView) itemView.findViewById(R.id.cap_time);
    itemSpace = itemView.findViewById(R.id.cap_item_space);
    capImage.setType(1);
    capImageLayer = (RippleView) itemView.findViewById(R.id.cap_img_layer);
    capImageLayer.setRoundRadius(context.getResources().getDimensionPixelSize(R.dimen.dp_8));
  }

  /**
   * Holders are recycled, so every bind sets the timeline visibility, the spacer and the click
   * listener again instead of relying on what a previous record left behind.
   */
  @Override public void bind(Object data, int position, int totalCount) {
    final Ctif record = (Ctif) data;
    capTime.setText(DateUtils.formatHourMinute(record.ct));
    if (record.indix == 1){
      yearText = (TextView) itemView.findViewById(R.id.time_line_year);
      dateText = (TextView) itemView.findViewById(R.id.time_line_date);
      yearText.setText("" + record.year);
      dateText.setText(record.month + "/" +record.day);
      timeLineLayer.setVisibility(View.VISIBLE);
    } else if (timeLineLayer.getVisibility() != View.GONE){
      timeLineLayer.setVisibility(View.GONE);
    }

    // Clearing the icon first keeps a recycled row from showing the previous record's icon while
    // the new one loads.
    capIcon.setImageBitmapForNoCycle(null);
    // The file name is ct divided by 100 as a long. For example, ct 1234567890 gives "12345678".
    String path = PathHelper.getCapturePath("" + record.ct / 100L);
    DataLoader.getInstance().loadIcons(context, record.pn, path, capIcon, capImage, new Handler());

    // With totalCount 5, only position 4 gets the visible spacer.
    if (position == totalCount - 1){
      itemSpace.setVisibility(View.VISIBLE);
    } else {
      itemSpace.setVisibility(View.GONE);
    }
    capImageLayer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick( View v) {
        if (listener != null){
          listener.onItemClick(record);
        }
      }
    });
  }

  public static GenericRecyclerAdapter.ItemFactory createFactory(final CaptureClickListener listener){
    return new GenericRecyclerAdapter.ItemFactory() {
      @Override public BaseHolder createHolder( ViewGroup parent, int viewType) {
        BaseHolder baseHolder = null;
        if (viewType == 1){
          View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.captrue_header, null, false);
          baseHolder = new CaptureHeaderHolder(itemView);
        } else {
          View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cap_item, parent, false);
          baseHolder = new CaptureHolder(itemView, listener);
        }
        return baseHolder;
      }

      @Override public int getItemViewType(int position) {
        // Position 0 is the header (type 1), and every other position is a capture row (type 2).
        return position == 0? 1 : 2;
      }
    };
  }
}
