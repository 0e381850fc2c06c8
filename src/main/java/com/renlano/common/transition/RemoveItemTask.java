/*
 * Runnable that hands its stored list of items to one of three static RemoveItemAnimator methods
 * when run, so that batch can be posted and handled later.
 */
package com.renlano.common.transition;

import java.util.ArrayList;

public final class RemoveItemTask implements Runnable {
    public final int type;
    public final RemoveItemAnimator animator;
    public final ArrayList items;

    public RemoveItemTask(RemoveItemAnimator animator, ArrayList items, int type) {
        this.type = type;
        this.animator = animator;
        this.items = items;
    }

    @Override
    public final void run() {
        int type = this.type;
        // 0 runs moves and 1 runs changes; every other value, not just 2, runs additions.
        if (type == 0) {
            RemoveItemAnimator.runPendingMoves(this.animator, this.items);
        } else if (type != 1) {
            RemoveItemAnimator.runPendingAdditions(this.animator, this.items);
        } else {
            RemoveItemAnimator.runPendingChanges(this.animator, this.items);
        }
    }
}
