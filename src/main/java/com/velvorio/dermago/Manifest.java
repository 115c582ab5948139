package com.velvorio.dermago;

/**
 * Constant names mirror the manifest; each value is prefixed with the app package name.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive Google Cloud Messaging
     */
    public static final String C2D_MESSAGE = "com.velvorio.dermago.permission.C2D_MESSAGE";

  }
}
