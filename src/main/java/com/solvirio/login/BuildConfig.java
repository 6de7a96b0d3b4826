package com.solvirio.login;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
