/*
 * Binds image records to selectable rows that show name, size, date and a thumbnail decoded from
 * the file path. Each row's checkbox flips the record's selected flag and keeps a running count in
 * checkAccumulator, shown in HistoryActivity.txtImageCount. HistoryActivity.selectAll is wired
 * here to select or clear every record. A heart icon toggles the path in the favs list and stores
 * that list under the same preferences key FavoritesAdapter uses. Selection lives on the
 * ImageModel objects, so a recycled row gets its checkbox state back from the model when it is
 * rebound.
 */
package com.valdazo.altimeter.s.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdazo.altimeter.s.R;
import com.valdazo.altimeter.s.camera.FullImageActivity;
import com.valdazo.altimeter.s.camera.HistoryActivity;
import com.valdazo.altimeter.s.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int IMAGE_LIST = 0;
    private static final int IMAGE_PICKER = 1;
    private boolean isChecked;
    private String path;
    /**
     * This field is static, so one listener is shared by every instance; the interface declares no
     * methods.
     */
    private static OnItemClickListener onItemClickListener;
    /**
     * This list is static and each constructor call replaces it, so every instance reads the list
     * passed to the most recent constructor.
     */
    public static ArrayList<ImageModel> imageList = new ArrayList<>();
    ArrayList<String> favs = new ArrayList<>();
    private Context context;
    SharedPreferences.Editor prefs;
    public interface OnItemClickListener{
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        ImageAdapter.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView positions are zero or greater, so every row gets IMAGE_LIST, the only type
        // onCreateViewHolder inflates.
        return position < 0 ? IMAGE_PICKER : IMAGE_LIST;
    }
    /**
     * Counts selections made through this adapter. It starts at 0 and changes only through
     * countCheck, not from flags already set on the records.
     */
    int checkAccumulator ;

    public ImageAdapter(Context context, ArrayList<ImageModel> imageList,ArrayList<String> favs)
    {
        this.context = context;
        ImageAdapter.imageList = imageList;
        this.favs = favs;
        checkAccumulator=0;
        // This is the same preferences file that FavoritesAdapter writes.
        prefs = context.getSharedPreferences("com.valdazo.altimeter.s", Context.MODE_PRIVATE).edit();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == IMAGE_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list, parent, false);
            return new ImageListViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == IMAGE_LIST) {
            ImageListViewHolder imageHolder = (ImageListViewHolder) holder;

        imageHolder.image_name.setText(imageList.get(position).getImage_name());
        imageHolder.imageSize.setText("Size: "+imageList.get(position).getImage_size());
        imageHolder.imageDate.setText(imageList.get(position).getDate());
        ImageModel model = imageList.get(position);

        File imgFile = new File(model.getPath());
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imageHolder.image.setImageBitmap(myBitmap);
        }
        path= model.getPath();
        Log.e("model",imageList.size()+"");
        // The position is stored on the thumbnail so the click handler can read it back with an
        // int cast.
        imageHolder.image.setTag(position);

        imageHolder.image.setOnClickListener(view -> {
            int pos = (int)view.getTag();

            String oneimage = imageList.get(pos).getPath();
            Intent intent = new Intent(context, FullImageActivity.class);
            intent.putExtra("Image", oneimage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

            // The checkbox carries its current position in its tag, so the listener acts on the
            // record this row is bound to now.
            imageHolder.chk_circle.setTag(position);
            // The listener is removed before setChecked so that restoring a recycled row's state
            // does not run the handler and change the count.
            imageHolder.chk_circle.setOnCheckedChangeListener (null);
            imageHolder.chk_circle.setChecked (imageList.get(position).isSelected());
            imageHolder.chk_circle.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged (CompoundButton buttonView, boolean checked) {

                    int checkedPosition = (Integer) imageHolder.chk_circle.getTag();  // Here we get the position that we have set for the checkbox using imageHolder.chk_circle.setTag(position);.
                    isChecked = false;
                    // The new state is the opposite of the model's flag, not the checked argument;
                    // for example, an unselected record becomes selected and the count goes up by
                    // one.
                    if(!imageList.get(checkedPosition).isSelected())
                    {
                        isChecked = true;
                        // path gets the record's string form, which is used only in the log below.
                        path = String.valueOf(imageList.get(checkedPosition));
                    }
                    Log.d("response ",checkedPosition +" "+isChecked);
                    imageList.get(checkedPosition).setSelected(isChecked);
                    countCheck(isChecked);
                    Log.i("MAIN",checkAccumulator+"");
                    // The count is shown in parentheses; for example, three selections give "(3)".
                    HistoryActivity.txtImageCount.setText("("+checkAccumulator+")");
                    Log.d("current ",path+"");
                }


            });

            // This select-all handler is set again on every bind, and only the last one set is
            // kept. If every item is already selected, all are cleared. Otherwise, all are
            // selected.
            HistoryActivity.selectAll.setOnClickListener(view -> {
                // For example, with three records of which one is selected, isChecked becomes true
                // and the second loop adds 2 to the count, leaving every record selected.
                isChecked=false;

                for (int i =0;i<imageList.size();i++)
                {
                    if(!imageList.get(i).isSelected())
                    {
                        isChecked = true;
                    }
                }
                for (int i =0;i<imageList.size();i++)
                {
                    // The count changes only for the items whose state changes.
                    if (imageList.get(i).isSelected() != isChecked)
                    {
                        countCheck(isChecked);
                    }
                    imageList.get(i).setSelected(isChecked);
                    HistoryActivity.txtImageCount.setText("("+checkAccumulator+")");
                    // notifyDataSetChanged makes visible rows rebind so their checkboxes show the
                    // new flags.
                    notifyDataSetChanged();

                }

            });

        // The heart's tag "1" or "0" records favourite state, and the click handler below reads
        // it.
        if (favs.contains(String.valueOf(imageList.get(position).getPath())))
        {
            imageHolder.img_fav.setTag("1");
            imageHolder.img_fav.setImageResource(R.drawable.favorite);

        }
        else
        {
            imageHolder.img_fav.setImageResource(R.drawable.unfavorite);
            imageHolder.img_fav.setTag("0");
        }

        imageHolder.img_fav.setOnClickListener(view -> {

            // Tag "1" means the path is currently a favourite, so this branch removes it; any
            // other tag adds it.
            if(Integer.parseInt(imageHolder.img_fav.getTag().toString())==1)
            {
                imageHolder.img_fav.setImageResource(R.drawable.unfavorite);
                imageHolder.img_fav.setTag("0");

                if(favs.contains(imageList.get(position).getPath()))
                {
                    favs.remove(imageList.get(position).getPath());

                    // As in FavoritesAdapter, each path is followed by a comma and the result is
                    // stored under "textData". Unlike there, a removal here does not refresh the
                    // list.
                    StringBuffer str = new StringBuffer();

                    for(int i =0;i<favs.size();i++)
                    {
                        str.append(favs.get(i));
                        str.append(",");
                    }
                    //save your information
                    prefs.putString("textData", str.toString());
                    prefs.apply();
                }
            }
            else
            {
                imageHolder.img_fav.setImageResource(R.drawable.favorite);
                imageHolder.img_fav.setTag("1");

                // The contains check keeps the same path from being added twice.
                if(!favs.contains(imageList.get(position).getPath()))
                {
                    favs.add(imageList.get(position).getPath());
                    StringBuffer str = new StringBuffer();

                    for(int i =0;i<favs.size();i++)
                    {
                        str.append(favs.get(i));
                        str.append(",");
                    }
                    //save your information
                    prefs.putString("textData", str.toString());
                    prefs.apply();
                }

            }
        });

        }



    }

    private void countCheck(boolean isChecked) {
        // For example, a count of 2 becomes 3 on true and 1 on false.
        checkAccumulator +=isChecked?1: -1;
    }

    @Override
    public int getItemCount() {
        Log.d("imagesize",""+imageList.size());
        return imageList.size();
    }

    /**
     * Holds the row's views, which are looked up once here and reused on every bind.
     */
    public class ImageListViewHolder extends RecyclerView.ViewHolder {

        TextView image_name,imageSize,imageDate;
        ImageView image,img_fav;
        CheckBox chk_circle;
        public ImageListViewHolder(View v) {
            super(v);

            image = itemView.findViewById(R.id.image);
            img_fav = itemView.findViewById(R.id.img_fav);
            chk_circle = itemView.findViewById(R.id.chk_circle);
            image_name = itemView.findViewById(R.id.image_name);
            imageSize = itemView.findViewById(R.id.imageSize);
            imageDate = itemView.findViewById(R.id.imageDate);
        }
    }
}
