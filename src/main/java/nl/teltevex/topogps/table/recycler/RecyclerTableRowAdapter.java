/*
 * A RecyclerView adapter that reports zero items, so RecyclerView never asks it to create or bind
 * a row; its holder only wraps the item view it is given.
 */
package nl.teltevex.topogps.table.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTableRowAdapter extends RecyclerView.Adapter<RecyclerTableRowAdapter.TableRowViewHolder>
{
  @NonNull
  @Override
  public TableRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    return null;
  }

  @Override
  public void onBindViewHolder(@NonNull TableRowViewHolder holder, int position)
  {
  }


  @Override
  public int getItemCount()
  {
    return 0;
  }


  /**
   * Inner, not static, so each holder keeps a reference to its enclosing adapter instance.
   */
  public class TableRowViewHolder extends RecyclerView.ViewHolder {

    public TableRowViewHolder(View itemView)
    {
      super(itemView);
    }
  }
}
