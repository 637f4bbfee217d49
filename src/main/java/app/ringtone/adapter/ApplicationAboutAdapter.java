/*
 * Binds a list of ApplicationAboutContent entries to RecyclerView rows, each row inflated from the
 * about-list layout and filled with a title and description by its holder. The constructor goes
 * through setItems, which replaces the list and refreshes every row, so items is set before any
 * count is asked.
 */
package app.ringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import holder.BaseAboutViewHolder;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.ApplicationAboutContent;

public class ApplicationAboutAdapter extends RecyclerView.Adapter{
  
  private List items;

  private LayoutInflater inflater;

  public ApplicationAboutAdapter(Context context, List items){
    
    inflater = LayoutInflater.from(context);
    setItems(items);
  }

  @Override
  public int getItemCount(){
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
    bindContent((AboutViewHolder) viewHolder, position);
  }

  public void bindContent(AboutViewHolder holder, int position){
    
    // Every item must be an ApplicationAboutContent, or the cast throws ClassCastException.
    ApplicationAboutContent info = (ApplicationAboutContent) items.get(position);
    holder.bindTitle(info);
    holder.bindDescription(info);
  }

  @Override
  public AboutViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
    
    // The parent supplies layout params, and attachToRoot is false because RecyclerView attaches
    // the row itself.
    View view = inflater.inflate(R.layout.item_application_about_list, parent, false);
    return new AboutViewHolder(this, view);
  }

  public void setItems(List items){
    this.items = items;
    notifyDataSetChanged();
  }
  
  

  class AboutViewHolder extends BaseAboutViewHolder{

    public AboutViewHolder(ApplicationAboutAdapter adapter, View itemView){
      super(adapter, itemView);
    }
  }
}
