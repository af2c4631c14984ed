/*
 * Opens MyMomentsActivity for a tapped contact, passing the user id as the long extra
 * search_userid.
 */
package h.a.a.moments.contact;

import android.content.Context;
import android.content.Intent;

import com.elvelin.framework.moments.MyMomentsActivity;
import com.elvelin.framework.moments.listener.OnContactClickListener;

public class ContactClickListener implements OnContactClickListener {

    public Context context;

    public ContactClickListener(Context context) {
        this.context = context;
    }
    @Override
    public void onContactClick(long userId) {
        // No Intent flags are added, so the stored context decides which task the new activity
        // joins.
        context.startActivity(new Intent(context, MyMomentsActivity.class)
                .putExtra("search_userid",userId));
    }
}
