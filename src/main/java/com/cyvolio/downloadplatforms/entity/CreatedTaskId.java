package com.cyvolio.downloadplatforms.entity;

/** Receives the id of a task the engine has created. */
public class CreatedTaskId {

	public int taskId;
}
