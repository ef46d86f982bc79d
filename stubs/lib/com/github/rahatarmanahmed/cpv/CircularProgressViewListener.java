// Stand-in for the listener of the seekable fork of CircularProgressView
// (com.github.rahatarmanahmed.cpv), which no registry serves: told when a drag on the ring starts and
// when it ends; the view's progress is then the dragged one.
package com.github.rahatarmanahmed.cpv;

public interface CircularProgressViewListener {

    void onStartSeek();

    void onStopSeek();
}
