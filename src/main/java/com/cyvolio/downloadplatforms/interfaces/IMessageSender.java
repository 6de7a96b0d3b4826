package com.cyvolio.downloadplatforms.interfaces;

/** Runs an engine callback on the downloader's thread. */
public interface IMessageSender {

	void onSendMessage(int callback, int usrData);
}
