/*
 * Binds favorite-music beans into list rows showing a cover, the song, a singer and album summary
 * and an introduction, and marks at most one row as the playing row. The index of that row lives
 * in mClickPostion. Tapping a row's play icon either pauses the shared AudioPlayer singleton and
 * clears the index, or sets the index and calls play. notifyDataSetChanged then redraws every row,
 * so only the chosen row shows the pause icon. play uses a cached .amr file named from the MD5 of
 * the URL when it exists. Otherwise it streams the URL and queues a download into that cache path.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramezo.sdk.algo.MD5Tool;
import com.bramezo.sdk.net.down.DownLoader;
import com.bramezo.sdk.util.MDMUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.FavoriteMusicBean;
import com.dravodor.xbl.util.AudioPlayer;

import java.io.File;
import java.util.List;

/***
 * @ClassName: FavoriteMusicAdapter
 * @Description: 我的收藏 音乐
 */
public class FavoriteMusicAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as given, not copied, so changes to it appear after
     * notifyDataSetChanged; getCount dereferences it, so it must not be null.
     */
    private List<FavoriteMusicBean> mBeans;
    public FavoriteMusicAdapter(Context context,
                                List<FavoriteMusicBean> Beans) {
        this.mBeans = Beans;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return mBeans.size();
    }

    public Object getItem(int position) {
        return mBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * Index of the row drawn with the pause icon; -1 matches no row because positions start at 0.
     */
    public int mClickPostion=-1;

    public View getView(final int position, View convertView, ViewGroup parent) {
        final FavoriteMusicBean temp = mBeans.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_everyday_mp3_item, null);
            holder = new ViewHolder();

            holder.iv_cover = (ImageView) convertView
                    .findViewById(R.id.iv_cover);
            holder.iv_play = (ImageView) convertView
                    .findViewById(R.id.iv_play);
            holder.iv_shoucang = (ImageView) convertView
                    .findViewById(R.id.iv_shoucang);
            holder.tv_song = (TextView) convertView.findViewById(R.id.tv_song);
            holder.tv_summary = (TextView) convertView
                    .findViewById(R.id.tv_summary);
            holder.tv_indroduce = (TextView) convertView
                    .findViewById(R.id.tv_indroduce);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.iv_shoucang.setImageResource(R.drawable.a_shoucang_a);
        holder.tv_song.setText(temp.song);

        StringBuilder sb = new StringBuilder();
        // With singer "A" and album "B" this reads "A", a wide spacer, the a_special text, then
        // "B".
        sb.append(temp.singer).append("　　").append(mContext.getText(R.string.a_special)).append(temp.album);
        holder.tv_summary.setText(sb);

        holder.tv_indroduce.setText(temp.indroduce);
        Glide.with(mContext)
                .load(temp.cover)
                .centerCrop()
                .placeholder(R.drawable.default_load_img)
                .crossFade()
                .into(holder.iv_cover);


        // Both branches set the icon because a recycled row keeps whatever icon its previous
        // position had.
        if(mClickPostion==position) {
            holder.iv_play.setImageResource(R.drawable.a_zanting);
        }else{
            holder.iv_play.setImageResource(R.drawable.a_bofang);
        }

        // A new listener is set on each bind, replacing the old one on a recycled row, so position
        // and temp always refer to the row now shown.
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Pausing needs both this row as the current one and the player actually
                    // playing; tapping the current row after playback has stopped restarts it
                    // through the else branch.
                    if(mClickPostion==position&&AudioPlayer.getInstance().isPlaying()){
                        AudioPlayer.getInstance().pause();
                        mClickPostion=-1;
                    }else{
                        mClickPostion=position;
                        play(temp.url);
                    }
                    // Redrawing every row turns the previously playing row's icon back to play.
                    notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



        return convertView;
    }

    public final class ViewHolder {
        private ImageView iv_cover;
        private ImageView iv_play;
        private ImageView iv_shoucang;
        private TextView tv_song;
        private TextView tv_summary;
        private TextView tv_indroduce;
    }

    public void play(String audioPath){
        // The cache path is the folder from getFolderDir, plus the MD5 of the URL, plus ".amr", so
        // the same URL always maps to the same file.
        File file = new File(MDMUtils.getFolderDir("vioce")+ MD5Tool.getMD5(audioPath)+".amr");
        if(file.exists()){
            AudioPlayer.getInstance().playAudio(MDMUtils.getFolderDir("vioce")+MD5Tool.getMD5(audioPath)+".amr");
        }else{
            AudioPlayer.getInstance().playAudio(audioPath);
            // No download is started without external storage, and isHasTask stops a second
            // download of the same URL being queued if the row is tapped again first.
            if(MDMUtils.isSDCardEnable() && !file.exists()){
                if(!DownLoader.getInstance().isHasTask(audioPath)){
                    DownLoader.getInstance().downData(audioPath,MDMUtils.getFolderDir("vioce")+MD5Tool.getMD5(audioPath)+".amr",audioPath);
                }
            }
        }
    }

}
