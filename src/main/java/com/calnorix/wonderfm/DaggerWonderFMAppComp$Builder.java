package com.calnorix.wonderfm;

import com.calnorix.wonderfm.data.SongModule;

/**
 * wonderFMAppModule and songModule must be set. coreAppModule falls back to a new default instance
 * when never set.
 */
public final class DaggerWonderFMAppComp$Builder {
  WonderFMAppModule wonderFMAppModule;
  CoreAppModule coreAppModule;
  SongModule songModule;

  DaggerWonderFMAppComp$Builder() {  }

  /**
   * The setters already reject null, so these checks only catch a module that was never set.
   */
  public WonderFMAppComp build() {
    if (wonderFMAppModule == null) {
      throw new IllegalStateException("wonderFMAppModule must be set");
    }
    if (coreAppModule == null) {
      this.coreAppModule = new CoreAppModule();
    }
    if (songModule == null) {
      throw new IllegalStateException("songModule must be set");
    }
    return new DaggerWonderFMAppComp(this);
  }

  public DaggerWonderFMAppComp$Builder wonderFMAppModule(WonderFMAppModule wonderFMAppModule) {
    if (wonderFMAppModule == null) {
      throw new NullPointerException("wonderFMAppModule");
    }
    this.wonderFMAppModule = wonderFMAppModule;
    return this;
  }

  public DaggerWonderFMAppComp$Builder coreAppModule(CoreAppModule coreAppModule) {
    if (coreAppModule == null) {
      throw new NullPointerException("coreAppModule");
    }
    this.coreAppModule = coreAppModule;
    return this;
  }

  public DaggerWonderFMAppComp$Builder songModule(SongModule songModule) {
    if (songModule == null) {
      throw new NullPointerException("songModule");
    }
    this.songModule = songModule;
    return this;
  }
}
