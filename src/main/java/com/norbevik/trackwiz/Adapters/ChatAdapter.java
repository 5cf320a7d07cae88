/*
 * Binds a conversation's messages to chat rows in a RecyclerView and turns gestures on those rows
 * into callbacks. updateLists swaps in the users, messages and vote actions of one conversation
 * and rebuilds likedList to match. onBindViewHolder then works out each row's author name, mention
 * highlighting, track link, time and like count from those lists. The listeners are created once
 * per holder in onCreateViewHolder and read the holder's current chatMessage, so they act on
 * whichever message was bound last. Long-pressing a message marks it as selected and opens a popup
 * menu whose items forward to ChatInterface or ITrackSelected. setmContext must run before the
 * first row is created, because inflation and every color lookup use mContext.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.ChatMessageStatus;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.Interfaces.ITrackSelected;
import com.norbevik.trackwiz.Helpers.VibrationHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.ChatAction;
import com.norbevik.trackwiz.WebApi.ChatConversationJson;
import com.norbevik.trackwiz.WebApi.ChatMessageJson;
import com.norbevik.trackwiz.WebApi.ChatUserJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * The three lists are replaced together by updateLists and start empty, so getItemCount
     * returns 0 until then; rows are indexed by their position in messageList.
     */
    private List<ChatMessageJson> messageList = new ArrayList<>();
    private List<ChatUserJson> userList = new ArrayList<>();
    private List<ChatAction> actionList = new ArrayList<>();
    private ChatInterface mCallback;
    private Context mContext = null;
    private UserProfileJson mUserProfile = null;
    /**
     * Id of the message whose popup is open, or -1 when none; compared against bound messages in
     * onBindViewHolder to decide whether to keep the popup.
     */
    private int selectedMessageId=-1;
    /**
     * Adapter position of the long-pressed row, or -1; lets binding dismiss the popup if the
     * selected message shows up at a different position.
     */
    private int selectedViewPosition=-1;
    private ITrackSelected trackCallback;
    /**
     * Only one popup exists at a time; resetSelectedMessage dismisses it and clears the reference
     * before a new one is opened.
     */
    private PopupMenu popupMenu;
    /**
     * One slot per message position, 1 once the current user liked it from this screen and 0 after
     * unliking; it is allocated only in updateLists, so like taps need updateLists to have run
     * first.
     */
    private int[] likedList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with mContext rather than parent's context, so setmContext has to be called
        // beforehand.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_chatmessage, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Long press: select the message, vibrate and build a popup menu whose items are shown or
        // hidden according to who wrote the message and whether it targets a track.
        viewHolder.llMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (viewHolder.chatMessage != null) {
                    // setSelectedMessageId first dismisses any popup still open for another
                    // message, then records this one and asks for a rebind.
                    setSelectedMessageId(viewHolder.chatMessage.Id);
                }
                VibrationHelper.vibratePhone( mContext);
                // Recorded after the rebind request but read only once rows are bound again, so
                // binding sees the new position.
                selectedViewPosition = viewHolder.position;
                popupMenu = new PopupMenu(mContext, v);
                popupMenu.getMenuInflater().inflate(R.menu.chat_menu, popupMenu.getMenu());

                //Checking if current user then visible false
                popupMenu.getMenu().findItem(R.id.group_item1).setVisible(!isCurrentUser(viewHolder.chatMessage.ChatUserId));
                //Set Track name or "Go to Track"
                popupMenu.getMenu().findItem(R.id.group_item2).setTitle("Go to Track");
                // The track item only appears when the message points at a track id above zero;
                // its title falls back to the generic text when the lookup fails or the track has
                // no name.
                popupMenu.getMenu().findItem(R.id.group_item2).setVisible(viewHolder.chatMessage.TrackTarget > 0);
                if (viewHolder.chatMessage.TrackTarget > 0) {
                    TrackLookupJson track = HorseProvider.getTrack(viewHolder.chatMessage.TrackTarget);
                    if (track != null && track.Name != null) {
                        popupMenu.getMenu().findItem(R.id.group_item2).setTitle("Go to " + track.Name);
                    }
                }

                popupMenu.getMenu().findItem(R.id.group_item3).setVisible(true);
                // Delete is offered only on the user's own messages, reply only on other users'
                // messages.
                popupMenu.getMenu().findItem(R.id.group_item4).setVisible(isCurrentUser(viewHolder.chatMessage.ChatUserId));
                popupMenu.getMenu().findItem(R.id.group_item5).setVisible(!isCurrentUser(viewHolder.chatMessage.ChatUserId));
                // The like item's title mirrors the holder's current upFlag, so a liked row offers
                // "Remove Like".
                if (!(viewHolder.upFlag)) {
                    popupMenu.getMenu().findItem(R.id.group_item1).setTitle("Like");
                } else {
                    popupMenu.getMenu().findItem(R.id.group_item1).setTitle("Remove Like");
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.group_item2:
                                int trackId = viewHolder.chatMessage.TrackTarget;
                                if (trackId > 0) {
                                    TrackLookupJson track = HorseProvider.getTrack(trackId);
                                    if (trackCallback != null) {
                                        // Hands the track to the listener with a null second
                                        // argument, then rebinds all rows.
                                        trackCallback.onRaceTrackSelected(track,null);
                                        notifyDataSetChanged();
                                    }
                                }
                                break;
                            case R.id.group_item3:
                                if (mCallback != null && viewHolder.tvMessage != null) {
                                    mCallback.onCopy(viewHolder.tvMessage.getText().toString());
                                }
                                break;
                            case R.id.group_item4:
                                if (mCallback != null && viewHolder.chatMessage != null) {
                                    // Marks the message as removed locally before asking the
                                    // callback to delete it on the server side.
                                    viewHolder.chatMessage.ChatMessageStatusCode = ChatMessageStatus.getChatMessageStatusIntValue(ChatMessageStatus.UserRemoved);
                                    mCallback.onDelete(viewHolder.chatMessage.Id);
                                }
                                break;
                            case R.id.group_item5:
                                if (mCallback != null && viewHolder.tvUserName != null) {
                                    mCallback.onReply(viewHolder.tvUserName.getText().toString());
                                }
                                break;
                            // Same toggle as the like button below; users cannot like their own
                            // messages.
                            case R.id.group_item1:
                                if (!isCurrentUser(viewHolder.chatMessage.ChatUserId)) {
                                    viewHolder.upFlag = !(viewHolder.upFlag);
                                    setLikeColor(viewHolder.tvLikesCount, viewHolder.upFlag);
                                    setLikeButtonBackground(viewHolder, viewHolder.upFlag);
                                    viewHolder.ivLike.setImageResource(viewHolder.upFlag == true ? R.drawable.thumbsup_blue_filled : R.drawable.thumbsup_blue);
                                    // count already includes the user's earlier like when
                                    // tempCount > 0, so the label is adjusted only for a like that
                                    // isn't counted yet. Example: count 3, tempCount 0, liking
                                    // shows "+4"; count 3, tempCount 1, unliking shows "+2".
                                    if (viewHolder.upFlag) {
                                        if (viewHolder.tempCount > 0) {
                                            viewHolder.tvLikesCount.setText("+" + viewHolder.count);
                                        } else if (viewHolder.tempCount <= 0) {
                                            viewHolder.tvLikesCount.setText("+" + (viewHolder.count + 1));
                                        }
                                        // Vote value 1 adds a like and 2 removes it, the same
                                        // codes onBindViewHolder reads from ChatAction.Action.
                                        mCallback.onUpVote(viewHolder.chatMessage.Id, 1);
                                        VibrationHelper.vibratePhone( mContext);
                                    } else {
                                        if (viewHolder.tempCount > 0) {
                                            viewHolder.tvLikesCount.setText("+" + (viewHolder.count - 1));
                                        } else if (viewHolder.tempCount <= 0) {
                                            viewHolder.tvLikesCount.setText("+" + viewHolder.count);
                                        }
                                        mCallback.onUpVote(viewHolder.chatMessage.Id, 2);
                                        VibrationHelper.vibratePhone( mContext);
                                    }
                                    // Indexed by the bound adapter position, which must fall
                                    // inside the array sized in updateLists.
                                    likedList[viewHolder.position] = (viewHolder.upFlag) ? 1 : 0 ;

                                }
                                break;
                        }
                        return false;
                    }
                });
                // Hides the inline options row whenever the popup closes, by any route.
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        viewHolder.chatOptions.setVisibility(View.GONE);

                    }
                });
                popupMenu.show();
                return false;
            }
        });
        // A plain tap only acts when the inline options row is showing: it hides that row and
        // clears the selection.
        viewHolder.llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (viewHolder.chatOptions.getVisibility() == View.VISIBLE) {
                    viewHolder.chatOptions.setVisibility(View.GONE);
                    resetSelectedMessage();
                }


            }
        });
        viewHolder.llCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy and reply from the inline options row both clear the selection afterwards
                // so the row shows as unselected again.
                mCallback.onCopy(viewHolder.tvMessage.getText().toString());
                resetSelectedMessage();
            }
        });
        viewHolder.llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onReply(viewHolder.tvUserName.getText().toString());
                resetSelectedMessage();
            }
        });
        viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an author name starts a reply, except on the user's own messages.
                if (!isCurrentUser(viewHolder.chatMessage.ChatUserId)){
                    mCallback.onReply(viewHolder.tvUserName.getText().toString());
                    resetSelectedMessage();
                }
            }
        });
        // Toggles the like straight from the row; the label arithmetic and vote codes match the
        // popup's like item, apart from the vibration.
        viewHolder.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCurrentUser(viewHolder.chatMessage.ChatUserId)) {
                    viewHolder.upFlag = !(viewHolder.upFlag);
                    setLikeColor(viewHolder.tvLikesCount, viewHolder.upFlag);
                    setLikeButtonBackground(viewHolder, viewHolder.upFlag);
                    viewHolder.ivLike.setImageResource(viewHolder.upFlag == true ? R.drawable.thumbsup_blue_filled : R.drawable.thumbsup_blue);
                    if (viewHolder.upFlag) {
                        if (viewHolder.tempCount > 0) {
                            viewHolder.tvLikesCount.setText("+" + viewHolder.count);
                        } else if (viewHolder.tempCount <= 0) {
                            viewHolder.tvLikesCount.setText("+" + (viewHolder.count + 1));
                        }
                        mCallback.onUpVote(viewHolder.chatMessage.Id, 1);
                    } else {
                        if (viewHolder.tempCount > 0) {
                            viewHolder.tvLikesCount.setText("+" + (viewHolder.count - 1));
                        } else if (viewHolder.tempCount <= 0) {
                            viewHolder.tvLikesCount.setText("+" + viewHolder.count);
                        }
                        mCallback.onUpVote(viewHolder.chatMessage.Id, 2);
                    }
                    likedList[viewHolder.position] = (viewHolder.upFlag) ? 1 : 0 ;
                }
            }
        });
        viewHolder.ivDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips downFlag and sends 2 when the dislike is switched on and 0 when
                // it is switched off, resetting the like icon to the plain thumbs_up drawable.
                viewHolder.downFlag = !(viewHolder.downFlag);
                viewHolder.ivDislike.setImageResource(viewHolder.downFlag == true ? R.drawable.thumbs_down_red : R.drawable.thumbs_down);
                viewHolder.ivLike.setImageResource(R.drawable.thumbs_up);
                mCallback.onDownVote(viewHolder.chatMessage.Id, (viewHolder.downFlag == true ? 2 : 0));
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Holders are recycled, so every piece of row state is set again here rather than relying
        // on earlier binds.
        holder.llMessageContainer.setVisibility(View.VISIBLE);

        if ( messageList != null) {

            // count ends up as all likes (Action 1) on this message; tempCount as the current
            // user's likes minus their removals (Action 2).
            holder.count = 0;

            holder.tempCount = 0;

            holder.chatMessage = messageList.get(position);
            // Stored so the holder's listeners know which likedList slot to write.
            holder.position = position;

            if (holder.chatMessage!=null && holder.chatMessage.getChatMessageStatus() == ChatMessageStatus.UserRemoved) {
                    holder.llMessageContainer.setVisibility(View.VISIBLE);
            }

            // The selected message keeps its popup only while it is still bound at the position
            // where it was long-pressed; any other message has its options row hidden.
            if (holder.chatMessage != null && isSelectedMessage(holder.chatMessage.Id)) {

                if (selectedViewPosition != position && popupMenu != null) {
                    popupMenu.dismiss();
                }
            } else {
                holder.chatOptions.setVisibility(View.GONE);
            }

            // Falls back to an empty name when the author id is not in userList.
            holder.tvUserName.setText(getUserNameWithId(holder.chatMessage.ChatUserId));
            setUserNameColor(holder.tvUserName, isCurrentUser(holder.chatMessage.ChatUserId));

            // Any text that starts with a known "@name" gets the mention colored separately from
            // the rest of the message.
            setMessageContent( holder, holder.chatMessage.getText());
            // Attaches the track tap listener before setTrackNameIfItExist decides whether
            // trackName is visible at all.
            setClickListenerForTrackIfNeeded(holder);

            setTrackNameIfItExist(holder);

                holder.tvTime.setText(holder.chatMessage.getPrettyTime());

            // The reply option is hidden on the user's own messages, as in the popup.
            if (isCurrentUser(holder.chatMessage.ChatUserId)) {
                holder.llReply.setVisibility(View.GONE);
            } else {
                holder.llReply.setVisibility(View.VISIBLE);
            }

            // Like display starts at "not liked" and is switched on only if the action loop finds
            // a net like by the current user.
            holder.ivLike.setImageResource(R.drawable.thumbsup_blue);
            holder.upFlag = false;
            setLikeColor(holder.tvLikesCount, false);
            setLikeButtonBackground(holder, false);
            for (ChatAction action : actionList) {

                if (action.ChatMessageId == holder.chatMessage.Id && action.Action == 1) {
                    holder.count++;
                    // Every like by the current user raises tempCount and every removal lowers it,
                    // so repeated like/unlike entries cancel out: like, remove, like gives
                    // tempCount 1 and a filled icon.
                    if (isCurrentUser(action.ChatUserId)) { //if you upvote the text, this will update even if you reopen the page
                        holder.tempCount++;
                        holder.ivLike.setImageResource(R.drawable.thumbsup_blue_filled);
                        setLikeColor(holder.tvLikesCount, true);
                        setLikeButtonBackground(holder,true);
                    }
                } else if (action.ChatMessageId == holder.chatMessage.Id && action.Action == 2) {
                    if (isCurrentUser(action.ChatUserId)) {
                        holder.tempCount--;
                    }
                }
                // Reapplied after every action, so the state left once the loop finishes reflects
                // the final tempCount for this message.
                if (holder.tempCount<=0) {  //removeUp vote when there is more than one entry of the same user
                    holder.ivLike.setImageResource(R.drawable.thumbsup_blue);
                    setLikeColor(holder.tvLikesCount, false);
                    setLikeButtonBackground(holder,false);
                    holder.upFlag = false;

                } else {
                    holder.ivLike.setImageResource(R.drawable.thumbsup_blue_filled);
                    setLikeColor(holder.tvLikesCount, true);
                    setLikeButtonBackground(holder,true);
                    holder.upFlag = true;
                }
                Log.d("act","action: "+action.Action);
            }

            // Shows the total as "+N"; with no likes the label becomes INVISIBLE, which keeps its
            // space in the layout.
            holder.tvLikesCount.setText("+" + holder.count);
            if (holder.count == 0)
                holder.tvLikesCount.setVisibility(View.INVISIBLE);
            else holder.tvLikesCount.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null messageList reports an empty adapter instead of failing.
        if (messageList != null) {
            return messageList.size();
        }
        return 0;
    }



    public void setUserNameColor(TextView textView, boolean currentUser) {
        if (currentUser == true) {
            textView.setTextColor(mContext.getResources().getColor(R.color.trackWiz_orange));
            textView.setTextColor(mContext.getResources().getColor(R.color.trackWiz_blue2));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.v9_text_white));
        }
    }

    /**
     * Switches the likes label between the highlight color for a liked message and white text
     * otherwise.
     */
    public void setLikeColor(TextView textView, boolean isTrue) {
        if (isTrue == true) {
            textView.setTextColor(mContext.getResources().getColor(R.color.trackWiz_orange));
            textView.setTextColor(mContext.getResources().getColor(R.color.trackWiz_blue2));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.v9_text_white));
        }
    }
    /**
     * Highlights the like button background when liked and uses the blue background otherwise,
     * paired with setLikeColor on every toggle.
     */
    public void setLikeButtonBackground(ViewHolder viewHolder,boolean isTrue) {
        if (isTrue == true) {
            viewHolder.llLike.setBackgroundColor(mContext.getResources().getColor(R.color.trackWiz_orange));
        } else {
            viewHolder.llLike.setBackgroundColor(mContext.getResources().getColor(R.color.trackWiz_blue2));
        }
    }

    /**
     * Linear search by chat user id returning the first match's name, or an empty string when none
     * matches.
     */
    private String getUserNameWithId(int id) {
        for (ChatUserJson user : userList) {
            if (user.Id == id) {
                return user.Name;
            }
        }
        return "";
    }

    public void setBackground(ViewHolder viewHolder, int position) {
        if (position % 2 == 0) {
            viewHolder.llMessageContainer.setBackgroundColor(mContext.getResources().getColor(R.color.trackWiz_chateven));
        } else {
            viewHolder.llMessageContainer.setBackgroundColor(mContext.getResources().getColor(R.color.trackWiz_chatodd));
        }
    }

    public boolean userExists(String userName) {

        boolean userFound = false;
        userName = userName.substring(1, userName.length());

        for (ChatUserJson user : userList) {
            if (user.Name.equals(userName)) {
                userFound = true;
                break;
            }
        }
        return userFound;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces all three lists with the conversation's own lists and rebinds every row; likedList
     * is recreated with zeros, so likes recorded there earlier are dropped.
     */
    public void updateLists(ChatConversationJson conversationJson) {
        userList = conversationJson.Users;
        messageList = conversationJson.Messages;
        actionList = conversationJson.Actions;
        likedList = new int[messageList.size()];
        notifyDataSetChanged();
    }

    public void setChatCallBack(ChatInterface callBack) {
        this.mCallback = callBack;

    }

    public void setOnTrackSelectedCallback(ITrackSelected callback) {
        this.trackCallback = callback;
    }

    private void setMessageContent(ViewHolder holder, String contentString) {

        if (contentString.length() > 0 && contentString.charAt(0) == '@') {

            SpannableStringBuilder spanBuilderHorse = new SpannableStringBuilder();
            SpannableStringBuilder spanBuilderText = new SpannableStringBuilder();

            if (contentString.contains(" ")) {

                String userName = contentString.substring(0, contentString.indexOf(' '));

                if (userExists(userName)) {

                    contentString = contentString.substring(contentString.indexOf(' ') + 1);

                    ViewHelper.appendSpannable(mContext.getResources(), spanBuilderHorse, userName + " ", 1, R.color.trackWiz_blue2);
                    ViewHelper.appendSpannable(mContext.getResources(), spanBuilderText, contentString , 1, R.color.trackWiz_black);

                    holder.tvMessage.setText(TextUtils.concat(spanBuilderHorse, spanBuilderText));

                } else {
                    holder.tvMessage.setText(contentString);
                }

            } else {

                // With no space, the whole message is treated as a possible mention and is colored
                // as one piece if it matches.
                if (userExists(contentString)) {

                    ViewHelper.appendSpannable(mContext.getResources(), spanBuilderHorse, contentString, 1, R.color.trackWiz_blue2);
                    holder.tvMessage.setText(spanBuilderHorse);

                } else {
                    holder.tvMessage.setText(contentString);

                }
            }
        } else {
            holder.tvMessage.setText(contentString);

        }



    }

    /**
     * Shows " @" followed by the track name only when the message targets a track id above zero
     * that HorseProvider can resolve; otherwise the label is hidden.
     */
    private void setTrackNameIfItExist(ViewHolder holder) {
        int trackId = holder.chatMessage.TrackTarget;
        if (trackId > 0){
            TrackLookupJson track = HorseProvider.getTrack(trackId);
            holder.trackName.setVisibility(track != null ? View.VISIBLE : View.GONE);
            if (track != null) {
                holder.trackName.setText(" @" + track.Name);
            }
        }else{
            holder.trackName.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the user profile on first use and caches it; while the profile is unavailable the
     * lookup is repeated and no id counts as the current user.
     */
    private boolean isCurrentUser(int id) {
        if (mUserProfile == null) {
            mUserProfile = HorseProvider.getUserProfile();
        }
        return (mUserProfile != null && mUserProfile.ChatUserId == id);
    }

    /**
     * Implemented by the host screen. onUpVote receives 1 to like and 2 to unlike; onDownVote
     * receives 2 to dislike and 0 to clear.
     */
    public interface ChatInterface {
        public void onReply(String username);

        public void onUpVote(int messageId, int voteValue);

        public void onDownVote(int messageId, int voteValue);

        public void onCopy(String text);

        public void onDelete(int messageId);
    }

    private boolean isSelectedMessage(int messageId){
        return selectedMessageId == messageId;
    }

    /**
     * Clears both selection markers and dismisses the open popup, without requesting a rebind
     * itself.
     */
    private void resetSelectedMessage(){
        selectedMessageId = -1;
        if (popupMenu!=null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        selectedViewPosition = -1;
    }

    /**
     * Clearing first dismisses the previous popup before the new id is stored; the full rebind
     * then lets onBindViewHolder hide options rows on all other messages.
     */
    private void setSelectedMessageId(int messageId) {
        resetSelectedMessage();
        selectedMessageId = messageId;
        notifyDataSetChanged();
    }

    /**
     * The track is looked up once at bind time and captured by the listener. For rows without a
     * track the old listener stays, but setTrackNameIfItExist hides the view.
     */
    private void setClickListenerForTrackIfNeeded(ViewHolder holder) {
        int trackId = holder.chatMessage.TrackTarget;
        if (trackId > 0){
            final TrackLookupJson  tracklookupJson  = HorseProvider.getTrack(trackId);
            holder.trackName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trackCallback != null) {
                        trackCallback.onRaceTrackSelected( tracklookupJson ,null);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    // Walks up the view hierarchy until a view tagged with a ViewHolder is found
    private ViewHolder getViewHolder(View view) {
        while (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ViewHolder) {
                return (ViewHolder) tag;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
                continue;
            }
            view = null;
        }
        return null;
    }

    /**
     * Holds a row's views together with the per-bind state that the listeners from
     * onCreateViewHolder read and change.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUserName;
        public TextView tvTime;
        public TextView tvMessage;
        public TextView tvLikesCount;
        public ImageView ivLike;
        public ImageView ivDislike;
        public LinearLayout llMessageContainer;
        public LinearLayout llReply;
        public LinearLayout llBlock;
        public LinearLayout chatOptions;
        public LinearLayout llMessage;
        public LinearLayout llCopy;
        public LinearLayout llLike;
        public TextView trackName;
        /**
         * upFlag is the like state shown on screen and can be toggled before the server reflects
         * it; downFlag is the dislike toggle.
         */
        public boolean upFlag, downFlag = false;
        public ChatMessageJson chatMessage;
        /**
         * Recomputed on every bind from actionList and used by the like toggles to work out the
         * label they show.
         */
        public int count, tempCount;
        /**
         * Adapter position stored at bind time and used as the likedList index.
         */
        public int position;


        public ViewHolder(View itemView) {
            super(itemView);

            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvMessage = (TextView) itemView.findViewById(R.id.tvChatText);
            trackName = (TextView) itemView.findViewById(R.id.trackName);
            tvLikesCount = (TextView) itemView.findViewById(R.id.tvLikesCount);
            chatOptions = (LinearLayout) itemView.findViewById(R.id.chatOptions);
            llMessage = (LinearLayout) itemView.findViewById(R.id.llMessage);
            llCopy = (LinearLayout) itemView.findViewById(R.id.llCopy);
            llLike = (LinearLayout) itemView.findViewById(R.id.llLikePress);
            llReply = (LinearLayout) itemView.findViewById(R.id.llReply);
            llBlock = (LinearLayout) itemView.findViewById(R.id.llBlock);
            ivLike = (ImageView) itemView.findViewById(R.id.ivLike);
            ivDislike = (ImageView) itemView.findViewById(R.id.ivDislike);
            llMessageContainer = (LinearLayout) itemView.findViewById(R.id.llMessageContainer);
        }

    }
}
