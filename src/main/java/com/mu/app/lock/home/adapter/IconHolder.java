/*
 * Binds app entries to rows that show an icon, a label and a locker toggle. Its factory also
 * builds the home and addict headers and an empty fallback from one view-type switch. Each row
 * reads an Aif from an ItemCounter and sets the locker's selected state from lkd in normal mode or
 * from atd in multi mode. Tapping a row flips that one flag on the Aif itself and reports the
 * change to the ItemActionListener, so the record stays in step with the view.
 */
package com.mu.app.lock.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.util.PackageIdentity;
import com.mu.app.lock.common.widget.wrapper.ImageViewWrapper;
import com.mu.app.lock.adapter.AnimatedRecyclerAdapter;
import com.mu.app.lock.counter.FixedCounter;
import com.mu.app.lock.counter.ItemCounter;
import com.mu.app.lock.listener.ItemActionListener;
import com.mu.app.lock.m.Aif;

public class IconHolder extends BaseHolder {
  private final ImageView icon;
  private final TextView nameText;
  private final View lockerView;
  private final ItemActionListener listener;
  private final boolean multiMode;

  /**
   * multiMode picks which flag the row reads and writes, and it stays fixed for the holder's life.
   */
  public IconHolder( View itemView,  ItemActionListener listener,  boolean multiMode) {
    super(itemView);
    icon = (ImageView) itemView.findViewById(R.id.icon_img);
    nameText = (TextView) itemView.findViewById(R.id.icon_name);
    lockerView = itemView.findViewById(R.id.icon_locker);
    this.multiMode = multiMode;
    this.listener = listener;
  }

  @Override public void bind(Object data, int position, int totalCount) {
    final Aif record = ((ItemCounter) data).getItem();
    nameText.setText(PackageIdentity.getLabel(record.an));
    setItemClick(lockerView, record);

    DataLoader.getInstance().loadIconSync(record.pn, new ImageViewWrapper(icon));
    // For example, in multi mode a record with lkd 1 and atd 0 shows as unselected, since only atd
    // counts there.
    boolean lockerSelected = !multiMode && record.lkd == 1 || multiMode && record.atd == 1;
    if (lockerSelected){
      lockerView.setSelected(true);
    } else {
      lockerView.setSelected(false);
    }

    // Binding position 0 calls onItemsSettled with null, so the listener must accept a null record.
    if (position == 0){
      listener.onItemsSettled(null);
    }
  }

  /**
   * The listener is attached to the whole row. The current state is read from and written to
   * clickView's selected flag, which bind set from the record.
   */
  private void setItemClick(final View clickView, final Aif record) {
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick( View v) {
        boolean selected = clickView.isSelected();
        if (selected == false){
          if (multiMode){
            record.atd = 1;
          } else {
            record.lkd = 1;
          }
          listener.onItemChecked(record);
        } else {
          if (multiMode){
            record.atd = 0;
          } else {
            record.lkd = 0;
          }
          listener.onItemUnchecked(record);
        }
        clickView.setSelected(! selected);
      }
    });
  }

  public static IconItemFactory createFactory(){
    return new IconItemFactory();
  }

  /**
   * Call setListener and setMultiMode before any holders are created, because each holder copies
   * both values at construction. A holder built earlier gets a null listener and normal mode.
   */
  public static class IconItemFactory extends AnimatedRecyclerAdapter.AnimatingFactory {
    private ItemActionListener listener;
    private boolean multiMode;

    @Override public BaseHolder createHolder( ViewGroup parent, int viewType) {
      BaseHolder vh = null;
      if (viewType == ItemCounter.TYPE_ID){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_item, parent, false);
        vh = new IconHolder(itemView, listener, multiMode);
      } else if (viewType == FixedCounter.SECOND_ID){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.addict_head, parent, false);
        vh = new AddictHeaderHolder(itemView);
      } else if (viewType == FixedCounter.FIRST_ID){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_head, parent, false);
        vh = new HomeHeaderHolder(itemView);
      } else {
        vh = EmptyHolder.create(parent.getContext());
      }
      return vh;
    }

    @Override public void animate( BaseHolder holder) {

    }

    public IconItemFactory setMultiMode( boolean multiMode) {
      this.multiMode = multiMode;
      return this;
    }

    public IconItemFactory setListener( ItemActionListener listener) {
      this.listener = listener;
      return this;
    }
  }
}
