/*
 * Provides click wiring and event-driven closing for dialogs built on BaseDialog. Confirm buttons
 * post a MemberDialogEvent with id 1, cancel buttons dismiss only their own dialog, and the event
 * handler closes this dialog whenever an id 1 MemberDialogEvent reaches it. A confirm press
 * therefore closes every dialog whose handler receives that event, not just the one that was
 * tapped.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.MemberDialogEvent;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import de.greenrobot.event.EventBus;

/**
 * 基于事件回调的Dialog
 */
public abstract class BaseEventDialog<T extends BaseEvent> extends BaseDialog {

    public BaseEventDialog(Context context) {
        super(context);
        // Both settings together let a tap outside the dialog or the back key close it without any
        // button.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onEventMainThread(BaseEvent baseEvent) {
        super.onEventMainThread((T) baseEvent);
        if (null == baseEvent) {
            return;
        }
        if (baseEvent instanceof MemberDialogEvent) {
            Logger.d("BaseMemberDialog ### onEventMainThread ### onReceived MemberDialogEvent...");
            MemberDialogEvent event = (MemberDialogEvent) baseEvent;
            int memberDialogId = event.getEventId();
            Logger.d("BaseMemberDialog ### onEventMainThread ### onReceived MemberDialogEvent... memberDialogId = " + memberDialogId + "  data = " + event.getData());
            // Id 1 is the value postDismissEvent sends, so this branch closes the dialog for every
            // confirm press made in any dialog of this kind. Other ids are only logged.
            if (memberDialogId == 1) {
                dismiss();
            }
        }
    }

    protected void bindConfirmButton(int id) {
        bindClick(id, true, null);
    }

    protected void bindCancelButton(int id) {
        bindClick(id, false, null);
    }

    protected void bindButton(int id, View.OnClickListener listener) {
        bindClick(id, false, listener);
    }

    /**
     * A missing view id is skipped without error. When a listener is given, it runs before the
     * dialog closes, so its work happens while the dialog is still showing.
     */
    private void bindClick(int id, final boolean confirmEvent, final View.OnClickListener listener) {
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(v);
                }

                // Confirm presses close through the event bus, so other dialogs close too. Other
                // presses call dismiss on this dialog alone.
                if (confirmEvent) {
                    postDismissEvent();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Post a MemberDialogEvent that dismisses the member dialogs
     */
    protected void postDismissEvent() {
        EventBus.getDefault().post(new MemberDialogEvent(1));
    }

}
