/*
 * Routes a tap on the current ad to a destination chosen by the ad's type: a browser view of its
 * link, a movie or series details screen keyed by the link, the buy, login or task screen, or app
 * sharing. The ad is fetched again from the owning PlayerActivity on each access, so the click
 * acts on whichever ad is current when it happens. Any exception thrown along the way is printed
 * and swallowed.
 */
package net.zalnera.pro.view.player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.user.TaskPageActivity;

class ActionClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    ActionClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Types with no case here fall out of the switch and do nothing, while a null type
            // makes the switch throw into the catch below.
            switch (PlayerActivity.getCurrentAd(activity).getType()) {
                case LINK:
                    // The link is opened only when TextValidation.nullCheck accepts it; otherwise
                    // the click has no effect.
                    if (TextValidation.nullCheck(PlayerActivity.getCurrentAd(activity).getLink())) {
                        Uri WEB_ADDRESS = Uri.parse(PlayerActivity.getCurrentAd(activity).getLink());
                        Intent gotoWeb = new Intent(Intent.ACTION_VIEW, WEB_ADDRESS);
                        activity.startActivity(gotoWeb);
                    }
                    break;
                case MOVIE:
                    if (TextValidation.nullCheck(PlayerActivity.getCurrentAd(activity).getLink())) {
                        Intent intent = new Intent(activity, MovieDetailsActivity.class);
                        // For MOVIE and SERIES ads the link field carries the title id, passed
                        // under the "id" extra that the details screen reads.
                        intent.putExtra("id", PlayerActivity.getCurrentAd(activity).getLink());
                        activity.startActivity(intent);
                    }
                    break;
                case SERIES:
                    if (TextValidation.nullCheck(PlayerActivity.getCurrentAd(activity).getLink())) {
                        Intent intent = new Intent(activity, SeriesDetailsActivity.class);
                        intent.putExtra("id", PlayerActivity.getCurrentAd(activity).getLink());
                        activity.startActivity(intent);
                    }
                    break;
                case BUY:
                    activity.startActivity(new Intent(activity, BuyActivity.class));
                    break;
                case SHARE:
                    StartBoyActivity.ShareApp(activity);
                    break;
                case LOGIN:
                    activity.startActivity(new Intent(activity, LoginRegisterActivity.class));
                    break;
                case TASK:
                    activity.startActivity(new Intent(activity, TaskPageActivity.class));
                    break;
            }
        } catch (Exception ex) {
            // Failures such as no installed activity able to handle the intent are only printed,
            // so the tap is quietly ignored.
            ex.printStackTrace();
        }
    }
}
