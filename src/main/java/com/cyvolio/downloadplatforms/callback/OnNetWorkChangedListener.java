package com.cyvolio.downloadplatforms.callback;

/** Told when the network type changes. */
public interface OnNetWorkChangedListener {

	void onChange(int netType);
}
