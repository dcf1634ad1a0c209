// Stand-in for the sign-in SDK's page of users (a sign-in service, not rebuilt).
package jp.line.android.sdk.model;

import java.util.List;

public class Users {
    public final int count;
    public final int display;
    public final int start;
    public final int total;
    public final List<Profile> contacts;

    public Users(int count, int display, int start, int total, List<Profile> contacts) {
        this.count = count;
        this.display = display;
        this.start = start;
        this.total = total;
        this.contacts = contacts;
    }

    @Override
    public String toString() {
        return "Users{count=" + count + ", total=" + total + ", contacts=" + contacts + "}";
    }
}
