/*
 * Holds a member's profile fields with plain getters and setters, and answers whether the member
 * may administer a church. isAdminFor combines a nullable global admin flag with a list of
 * ChurchAdminFor entries that are compared by id alone.
 */
package com.evnovik.myparish.model;

import android.text.TextUtils;

import java.util.List;

@SuppressWarnings("unused")
public class User {

    /**
     * As a non-static inner class, each entry needs an enclosing User. isAdminFor supplies it
     * implicitly when it builds its probe.
     */
    public class ChurchAdminFor {
        public int id;
        public String name;

        /** Constructor for searching */
        public ChurchAdminFor(int i) {
            this.id = i;
        }

        @Override
        public boolean equals(Object o) {
            // Only id counts and name is ignored, so a probe built from an id equals any entry
            // with that id. hashCode returns the same id so that hashed collections stay
            // consistent with equals.
            if (!(o instanceof ChurchAdminFor)) {
                return false;
            }
            ChurchAdminFor that = (ChurchAdminFor) o;

            return this.id == that.id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    private int id;

    private String display_name;
    private String password;
    private String email_address;
    private String birthday;
    private String profile_photo_url;
    private List<ChurchAdminFor> churches_admin_for;
    private Boolean is_global_admin;

    @SuppressWarnings("unused")
    public User() {
    }

    public User(String name, String emailAddress, String password, String birthday) {
        this.display_name = name;
        this.email_address = emailAddress;
        this.password = password;
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public List<ChurchAdminFor> getChurchesAdminFor() {
        return churches_admin_for;
    }

    public String getDisplayName() {
        return display_name;
    }

    public String getEmailAddress() {
        return email_address;
    }

    public int getId() {
        return id;
    }

    public String getProfilePhotoUrl() {
        // Null and empty stored values both return null, so callers need only one check.
        return TextUtils.isEmpty(profile_photo_url) ? null : profile_photo_url;
    }

    public boolean isAdminFor(Church church) {
        // Because && binds tighter than ||, a true global flag returns true without reading the
        // list, and a null flag counts as false. Otherwise the list is searched: with entries for
        // ids 3 and 7, church 7 gives true and church 5 gives false.
        return is_global_admin != null && is_global_admin ||
               this.churches_admin_for.contains(new ChurchAdminFor(church.getId()));
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDisplayName(String name) {
        display_name = name;
    }

    public void setEmailAddress(String email_address) {
        this.email_address = email_address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfilePhotoUrl(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    @Override
    public String toString() {
        return "User{" + "id=" + id + ", displayName='" + display_name + '\'' +
               ", emailAddress='" + email_address + '\'' + '}';
    }
}
