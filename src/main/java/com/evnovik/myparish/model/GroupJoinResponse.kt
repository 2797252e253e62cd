/*
 * Result of a group join; only status can be read from outside the class.
 */
package com.evnovik.myparish.model

class GroupJoinResponse (private val id: Int, private val groupId: Int, private val userId: Int, val status: String)
