/*
 * Binds image records to list rows, each with a thumbnail decoded from the file at the record's
 * path and a heart icon for favourite state. Tapping a thumbnail starts FullImageActivity with
 * that path. Tapping the heart adds or removes the path in the favs list and writes the whole list
 * back to shared preferences as one comma-joined string. The favs and record lists are the
 * caller's own objects, so changes made here reach the caller. Removing a favourite also lowers
 * MainActivity.size and calls the activity's setAdapter.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdazo.altimeter.s.MainActivity;
import com.valdazo.altimeter.s.R;
import com.valdazo.altimeter.s.camera.FavouriteActivity;
import com.valdazo.altimeter.s.camera.FullImageActivity;
import com.valdazo.altimeter.s.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.viewHolder> {
    ArrayList<ImageModel> imageModelArrayList = new ArrayList<>();
    FavouriteActivity context;
    /**
     * Favourite paths, matched against each record's path by exact string equality.
     */
    ArrayList<String> favs = new ArrayList<>();
    /**
     * One editor is kept for the adapter's life, and every toggle puts and applies through it.
     */
    SharedPreferences.Editor prefs;
    private String path;
    public FavoritesAdapter( ArrayList<ImageModel> imageModelArrayList, FavouriteActivity context, ArrayList<String> favs) {
        this.imageModelArrayList = imageModelArrayList;
        this.context = context;
        // This is the same preferences file and "textData" key that ImageAdapter writes, so
        // favourites toggled in either list end up in one stored string.
        prefs = context.getSharedPreferences("com.valdazo.altimeter.s", Context.MODE_PRIVATE).edit();
        this.favs = favs;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fav_list, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        ImageModel model = imageModelArrayList.get(position);

        File imgFile = new File(model.getPath());
        // The bitmap is decoded only when the file exists; otherwise the ImageView is left as it
        // is.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            holder.image.setImageBitmap(myBitmap);

        }
        path= model.getPath();
        Log.e("model",imageModelArrayList.size()+"");
        // The row position is stored on the view so the click handler can read it back with an int
        // cast.
        holder.image.setTag(position);

        holder.image.setOnClickListener(view -> {
            int pos = (int)view.getTag();

            String oneimage = imageModelArrayList.get(pos).getPath();
            Intent intent = new Intent(context, FullImageActivity.class);
            intent.putExtra("Image", oneimage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        if (favs.contains(String.valueOf(imageModelArrayList.get(position).getPath())))
        {
            // The tag string "1" or "0" records the heart's state, and the click handler parses it
            // to choose which way to toggle.
            holder.img_fav.setTag("1");
            holder.img_fav.setImageResource(R.drawable.favorite);

        }
        else
        {
            holder.img_fav.setImageResource(R.drawable.unfavorite);
            holder.img_fav.setTag("0");
        }

        holder.img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tag "1" means the path is currently a favourite, so this branch removes it; any
                // other tag adds it.
                if(Integer.parseInt(holder.img_fav.getTag().toString())==1)
                {
                    holder.img_fav.setImageResource(R.drawable.unfavorite);
                    holder.img_fav.setTag("0");

                    if(favs.contains(String.valueOf(imageModelArrayList.get(position).getPath())))
                    {
                        favs.remove(String.valueOf(imageModelArrayList.get(position).getPath()));

                        // The stored string is rebuilt from the whole list, with each path
                        // followed by a comma; for example ["/a.jpg", "/b.jpg"] gives
                        // "/a.jpg,/b.jpg,".
                        StringBuffer str = new StringBuffer();

                        for(int i =0;i<favs.size();i++)
                        {
                            str.append(favs.get(i));
                            str.append(",");
                        }
                        //save your information
                        prefs.putString("textData", str.toString());
                        prefs.apply();
                        // Only a removal that actually dropped a path lowers the count and calls
                        // setAdapter.
                        MainActivity.size--;

                        context.setAdapter();

                    }
                }
                else
                {
                    holder.img_fav.setImageResource(R.drawable.favorite);
                    holder.img_fav.setTag("1");

                    // The contains check keeps the same path from being added twice.
                    if(!favs.contains(String.valueOf(imageModelArrayList.get(position).getPath())))
                    {
                        favs.add(String.valueOf(imageModelArrayList.get(position).getPath()));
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
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageModelArrayList.size();
    }

    /**
     * Holds the row's views; only image and img_fav are set during binding.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        ImageView img_fav,image;
        TextView image_name,imageSize,imageDate;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            img_fav = itemView.findViewById(R.id.img_fav);
            image_name = itemView.findViewById(R.id.image_name);
            imageSize = itemView.findViewById(R.id.imageSize);
            imageDate = itemView.findViewById(R.id.imageDate);
        }
    }
}
