// Stand-in for CircularProgressViewAdapter of the seekable fork of CircularProgressView
// (com.github.rahatarmanahmed.cpv), which no registry serves: a listener to subclass for the calls
// one needs.
package com.github.rahatarmanahmed.cpv;

public class CircularProgressViewAdapter implements CircularProgressViewListener {

    @Override
    public void onStartSeek() {
    }

    @Override
    public void onStopSeek() {
    }
}
