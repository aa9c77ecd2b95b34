/*
 * Shows one message in a card: icon, time, title and content text. bind picks the layout from the
 * message's icon and status type. When an icon shows, the separate time view is hidden and the
 * time leads the content instead. When the message has an action URL, a tappable detail label is
 * appended to the content and reported to the adapter's listener, except in edit mode and on
 * pre-Lollipop devices for type 3.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.message.R;
import com.tuya.smart.message.base.adapter.message.MessageListAdapter;
import com.tuya.smart.message.base.bean.MessageStatusBean;
import com.tuya.smart.sdk.bean.message.MessageBean;

public class MessageItemViewHolder extends BaseViewHolder {


    private SimpleDraweeView icon;
    private TextView time;
    private TextView title;
    private TextView content;

    public MessageItemViewHolder(View rootView) {
        super(rootView);
        this.icon = rootView.findViewById(R.id.iv_icon);
        this.time = rootView.findViewById(R.id.tv_time);
        this.title = rootView.findViewById(R.id.tv_title);
        this.content = rootView.findViewById(R.id.tv_content);
        View contentView = rootView.findViewById(R.id.cv_content);
        Context context = rootView.getContext();
        // Styles the card with a white background, an 8dp corner value, a shadow color, and 4dp,
        // 0dp and 2dp values for the shadow.
        CardStyleUtils.applyCardStyle(contentView, Color.WHITE, context.getResources().getDimensionPixelOffset(R.dimen.dp_8), ResUtils.getColor(context, R.color.personal_card_shadows), context.getResources().getDimensionPixelOffset(R.dimen.dp_4), context.getResources().getDimensionPixelOffset(R.dimen.dp_0), context.getResources().getDimensionPixelOffset(R.dimen.dp_2));
    }



    @Override
    public void bind(final MessageStatusBean messageStatus, final int position, boolean needMargin, final MessageListAdapter.OnItemClickListener listener) {
        super.bind(messageStatus, position, needMargin, listener);

        MessageBean messageBean = messageStatus.getData();
        // The message time is in seconds and is scaled to milliseconds for the formatter, so 1000
        // becomes 1000000.
        String timeRes = TimeFormatter.format(AppServices.getApplication(), messageBean.getTime() * 1000L);
        time.setText(timeRes);
        String timeAppend = "";
        // With an icon shown, the time moves in front of the content text
        if (!TextUtils.isEmpty(messageBean.getIcon()) && messageStatus.getType() == 2) {
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setImageURI(Uri.parse(messageBean.getIcon()));
            this.time.setVisibility(View.GONE);
            // Only this branch fills timeAppend, so without an icon the content carries no time
            // prefix.
            timeAppend = timeRes + " | ";
        } else {
            this.icon.setVisibility(View.GONE);
            this.time.setVisibility(View.VISIBLE);
        }
        title.setText(messageBean.getMsgTypeContent());
        // Type 3 messages on devices older than Lollipop always get plain text, even when an
        // action URL exists.
        if (messageStatus.getType() == 3 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            content.setText(timeAppend + messageBean.getMsgContent());
        } else {
            if (messageBean.getActionURL() == null) {
                content.setText(timeAppend + messageBean.getMsgContent());
            } else {
                String appendString = itemView.getContext().getString(R.string.message_center_detail);
                // The label is joined after a space, so content "Hi" with label "Detail" and no
                // time prefix gives "Hi Detail".
                SpannableString spannableString = new SpannableString(timeAppend + messageBean.getMsgContent() + " " + appendString);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ResUtils.getColor(itemView.getContext(), R.color.personal_text_action));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        // Taps on the detail label are ignored while the item is in edit mode or
                        // when no listener is set.
                        if (listener != null && !messageStatus.isEdit()) {
                            listener.onDetailClick(widget, position, messageStatus);
                        }
                    }
                };
                // The span covers only the trailing label: for "Hi Detail", length 9, it spans 3
                // to 9.
                spannableString.setSpan(clickableSpan, spannableString.length() - appendString.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(spannableString);
                // A ClickableSpan only gets taps when the TextView has a link movement method.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                content.setContentDescription(AppServices.getApplication().getString(R.string.auto_test_message_view_more));
            }
        }

    }


    public static MessageItemViewHolder create(ViewGroup parent) {
        // Passing attachToRoot false lets the parent list attach the row itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_item_message, parent, false);
        return new MessageItemViewHolder(rootView);
    }
}
