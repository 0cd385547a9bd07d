/*
 * Lists upcoming games, each with a subscribe button. A row shows title, online time and icon;
 * tapping the row opens the game detail, and the button toggles the subscription. Subscribing and
 * unsubscribing both need a logged-in user and go to the server with type 2 under the user's uid.
 * The bean's flag changes locally, and the list refreshes, only on success, so the button text
 * follows the server's result.
 */
package com.landelia.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.Constant;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.user.UserManager;

/**
 * 新游预告：订阅 / 取消订阅（需登录，rss 类型 2），点击行打开游戏详情
 */
public class GameDingyueAdapter extends BaseHolderAdapter<GameInfoBean, GameDingyueAdapter.ViewHolder> {

    public GameDingyueAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_game_dingyue, null));
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, int position) {
        final GameInfoBean game = get(position);
        holder.title.setText(game.getTitle());
        holder.time.setText(game.getOnline_time());
        // "1" means subscribed; any other value, including null, reads as not subscribed.
        holder.btn.setText("1".equals(game.getIs_dingyue()) ? "已订阅" : "订阅");
        BitmapLoader.with(getContext()).load(game.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into(holder.icon);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startGameDetailActivity(getContext(), game.getId());
            }
        });
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If not logged in, the login screen opens and this tap is dropped; the user must
                // tap again after logging in.
                if (!UserManager.getInstance().checkLogin()) {
                    ActivityHelper.startUserLoginActivity(getContext());
                    return;
                }
                // The requested state is the opposite of the current flag.
                dingyue(game, !"1".equals(game.getIs_dingyue()));
            }
        });
    }

    /**
     * Sends a subscribe request when add is true and an unsubscribe otherwise, and updates the
     * bean only after the server accepts.
     */
    private void dingyue(final GameInfoBean game, final boolean add) {
        // Read at send time; the button handler has just checked login.
        String uid = UserManager.getInstance().getUser().getWww_uid();
        HibernateCallback<String> callback = new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                // Written as "1" or "0" so the bind-time test reads it the same way.
                game.setIs_dingyue(add ? "1" : "0");
                // Refreshes every row; each button text is recomputed from its flag.
                notifyDataSetChanged();
                Toast.makeText(getContext(), add ? "订阅成功" : "取消订阅成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Concatenation makes a null message show as the text "null" instead of passing
                // null.
                Toast.makeText(getContext(), "" + response.msg(), Toast.LENGTH_SHORT).show();
            }
        };
        if (add) {
            // Subscribe is a form POST that sends the game id under key_id.
            PostFormBuilder builder = new PostFormBuilder(Constant.BASE_URL, "rss/as")
                    .put("uid", uid).put("type", "2").put("key_id", game.getId());
            BzHttp.create(getContext()).post(builder).execute(callback);
        } else {
            // Unsubscribe is a GET that sends the game id under id, so the two calls use different
            // parameter names for the same value.
            GetBuilder builder = new GetBuilder().baseUrl(Constant.BASE_URL).method("rss/ds")
                    .put("uid", uid).put("type", "2").put("id", game.getId());
            BzHttp.create(getContext()).get(builder).execute(callback);
        }
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        View row;
        ImageView icon;
        TextView title, time, btn;

        public ViewHolder(View view) {
            super(view);
            // row is the whole item view and serves as the tap target for opening the detail.
            row = view;
            icon = (ImageView) view.findViewById(R.id.item_dingyue_icon);
            title = (TextView) view.findViewById(R.id.item_dingyue_title);
            time = (TextView) view.findViewById(R.id.item_dingyue_time);
            btn = (TextView) view.findViewById(R.id.item_dingyue_btn);
        }
    }
}
