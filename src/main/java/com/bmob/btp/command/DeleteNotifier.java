/*
 * SuccessNotifier narrowed to DeleteListener; running it calls onSuccess with no arguments.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.DeleteListener;

final class DeleteNotifier extends SuccessNotifier {

    DeleteNotifier(final BaseCommand command, final DeleteListener listener) {
        super(command, listener);
    }
}
