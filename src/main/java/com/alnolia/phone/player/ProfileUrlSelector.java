package com.alnolia.phone.player;

import android.content.Context;

import com.alnolia.phone.data.Episode;
import com.cyvolio.kankan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The qualities (profiles) one part offers, lowest first: index i is the i-th quality, named from
 * R.array.video_profile_names (profile 1 is the first name; an unknown profile has an empty name).
 */
public class ProfileUrlSelector {
    private final List<Episode.Part.URL> urls = new ArrayList<Episode.Part.URL>();
    private final String[] names;

    public ProfileUrlSelector(Context context, List<Episode.Part.URL> urlsOfPart) {
        urls.addAll(urlsOfPart);
        Collections.sort(urls, new Comparator<Episode.Part.URL>() {
            @Override
            public int compare(Episode.Part.URL a, Episode.Part.URL b) {
                return a.profile - b.profile;
            }
        });
        names = context.getResources().getStringArray(R.array.video_profile_names);
    }

    public Episode.Part.URL getUrl(int index) {
        return urls.get(index);
    }

    public String[] getProfileNames() {
        String[] result = new String[urls.size()];
        for (int i = 0; i < result.length; i++) {
            int profile = urls.get(i).profile;
            result[i] = profile >= 1 && profile <= names.length ? names[profile - 1] : "";
        }
        return result;
    }

    /** -1 when the part lacks the profile. */
    public int getProfileIndex(int profile) {
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).profile == profile) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasProfile(int profile) {
        return getProfileIndex(profile) >= 0;
    }

    /** The lowest quality, which downloads the fewest bytes. */
    public Episode.Part.URL getDefaultProfile() {
        return urls.get(0);
    }
}
