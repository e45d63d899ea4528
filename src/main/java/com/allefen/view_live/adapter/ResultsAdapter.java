/*
 * Renders a results list that mixes four row kinds, chosen by each ResultItem's type value:
 * athlete rows, separators, a button row and team rows. Athlete rows show a ranking's name,
 * position, time, bib and split, plus a star whose look reflects whether the athlete's id is in
 * the following list. Taps on an athlete row, its star or the button go to listeners that may be
 * set at any time and are read when the tap happens. setItems and setFollowingAthletes redraw
 * every row, while the tint and split-name setters only affect rows bound afterwards.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.view_commons.utils.TextViewUtils;
import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultItem;

import java.util.List;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private List<ResultItem> items;
    /**
     * Read inside the click lambda at tap time, so a listener set after binding still works; while
     * it is null, the button does nothing.
     */
    private View.OnClickListener onButtonClickListener;
    private List<DataAthlete> following;
    private OnAthleteActionListener onAthleteActionListener;
    /**
     * Not followed by a notify call, so rows already on screen keep their split line until they
     * are rebound.
     */
    private boolean showSplitName = true;

    /**
     * A value of 0 means no tint, and enableStar then leaves the yellow drawable untinted. As with
     * showSplitName, a change reaches only stars drawn afterwards.
     */
    private int backgroundTint = 0;

    public ResultsAdapter(Context context, List<ResultItem> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Replaces the list and rebinds every row; a null list gives zero items.
     */
    public void setItems(List<ResultItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFollowingAthletes(List<DataAthlete> following) {
        this.following = following;
        notifyDataSetChanged();
    }

    public void setBackgroundTint(int color) {
        this.backgroundTint = color;
    }

    public void setShowSplitName(boolean showSplitName) {
        this.showSplitName = showSplitName;
    }

    @NonNull
    @Override
    public ResultsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types: 0 athlete, 1 separator, 2 button, 3 team
        switch (viewType) {
            case 0: return new ViewHolderAthlete(layoutInflater.inflate(R.layout.vl_item_results_child, parent, false));
            case 1: return new ViewHolderSeparator(layoutInflater.inflate(R.layout.vl_three_dots_separator, parent, false));
            case 2: return new ViewHolderButton(layoutInflater.inflate(R.layout.vl_see_full, parent, false));
            case 3: return new ViewHolderTeam(layoutInflater.inflate(R.layout.vl_item_results_team, parent, false));
            default: return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolderAthlete) {
            ((ViewHolderAthlete) holder).bind(items.get(position), showSplitName);
        } else if (holder instanceof ViewHolderButton) {
            ((ViewHolderButton) holder).bind(items.get(position).buttonText, v -> {
                if (onButtonClickListener != null) onButtonClickListener.onClick(v);
            });
        } else if (holder instanceof ViewHolderTeam) {
            ((ViewHolderTeam) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type's value must be 0 to 3 to match a case in onCreateViewHolder.
        return items.get(position).type.getValue();
    }

    /**
     * Scans the following list linearly, comparing ids; a null list means nobody is followed. id
     * must be non-null because equals is called on it.
     */
    private boolean isAthleteFollowed(String id) {
        if (following != null) {
            for (DataAthlete athlete : following) {
                if (id.equals(athlete.getId())) return true;
            }
        }

        return false;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.onButtonClickListener = listener;
    }

    public void setOnAthleteActionListener(OnAthleteActionListener listener) {
        this.onAthleteActionListener = listener;
    }

    public interface OnAthleteActionListener {
        public void onAthleteClicked(Ranking athlete);
        public void onAthleteStarClicked(Ranking athlete);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class ViewHolderTeam extends ViewHolder {
        private AppCompatTextView position;
        private TextView team_name;
        private TextView team_time;
        private TextView team_count;

        ViewHolderTeam(@NonNull View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.position);
            team_name = itemView.findViewById(R.id.team_name);
            team_time = itemView.findViewById(R.id.team_time);
            team_count = itemView.findViewById(R.id.team_count);
        }

        void bind(ResultItem item) {
            // Each view is null-checked, so a team layout lacking one of these ids still binds the
            // rest.
            if (position != null) position.setText(String.valueOf(item.team.getPos()));
            if (team_name != null) team_name.setText(item.team.getName());
            if (team_count != null) {
                // A null counter or time hides its view. Visibility is reset in both branches
                // because holders are reused across teams.
                if (item.team.getCounter() != null) {
                    team_count.setVisibility(View.VISIBLE);
                    team_count.setText(String.valueOf(item.team.getCounter()));
                } else {
                    team_count.setVisibility(View.GONE);
                }
            }

            if (team_time != null) {
                if (item.team.getTime() != null) {
                    team_time.setVisibility(View.VISIBLE);
                    team_time.setText(DateUtil.getFullTimeFromMillis(String.valueOf(item.team.getTime())));
                } else {
                    team_time.setVisibility(View.GONE);
                }
            }
        }
    }

    private class ViewHolderAthlete extends ViewHolder {

        private Ranking currentAthlete;
        private TextView athleteName, athleteTime, athleteDorsal, athleteSplit;
        private RelativeLayout starLayout;
        private View athleteSplitnameIcon;
        private AppCompatTextView position;

        ViewHolderAthlete(@NonNull View itemView) {
            super(itemView);
            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteTime = itemView.findViewById(R.id.athlete_time);
            position = itemView.findViewById(R.id.position);
            athleteDorsal = itemView.findViewById(R.id.athlete_dorsal);
            athleteSplit = itemView.findViewById(R.id.athlete_splitname);
            starLayout = itemView.findViewById(R.id.star_layout);
            athleteSplitnameIcon = itemView.findViewById(R.id.athlete_splitname_icon);

            itemView.setOnClickListener(v -> {
                if (onAthleteActionListener != null) onAthleteActionListener.onAthleteClicked(currentAthlete);
            });

            // The star is repainted to the opposite of the current followed state before the
            // listener is told. The following list itself changes only through
            // setFollowingAthletes, which then rebinds every row to the stored state.
            starLayout.setOnClickListener(v -> {
                if (!isAthleteFollowed(currentAthlete.getId())) {
                    enableStar(starLayout);
                } else {
                    disableStar(starLayout);
                }

                if (onAthleteActionListener != null) onAthleteActionListener.onAthleteStarClicked(currentAthlete);
            });
        }

        /**
         * Gives the unfollowed look: a white circle with any tint removed, since a tint left over
         * from enableStar would otherwise recolor it.
         */
        void disableStar(RelativeLayout starLayout) {
            if (starLayout != null) {
                starLayout.setBackground(ContextCompat.getDrawable(starLayout.getContext(), R.drawable.vl_white_background_circle));
                starLayout.setBackgroundTintList(null);
            }
        }

        void enableStar(RelativeLayout starLayout) {
            if (starLayout != null) {
                starLayout.setBackground(ContextCompat.getDrawable(starLayout.getContext(), R.drawable.vl_yellow_background_circle));
                if (backgroundTint != 0) starLayout.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
            }
        }

        private String getPosition(ResultItem item) {
            // Positions of zero or below display as a dash: pos 0 gives "-", while pos 7 gives
            // "7".
            if (item.leader.getPos() <= 0) return "-";
            return String.valueOf(item.leader.getPos());
        }

        void bind(ResultItem item, boolean showSplitName) {
            // currentAthlete is what the row and star taps report, so it is updated first, even
            // when the leader is null.
            this.currentAthlete = item.leader;

            // The star is reset before the null-leader return so a recycled holder never keeps the
            // previous athlete's star; a null leader shows the white star.
            if (item.leader != null && isAthleteFollowed(item.leader.getId())) {
                enableStar(starLayout);
            } else {
                disableStar(starLayout);
            }

            if (item.leader == null) return;

            // Any exception while filling the texts is printed and swallowed, leaving the row
            // partly filled rather than failing the bind.
            try {
                athleteName.setText(item.leader.composeFullName());

                TextViewUtils.setAutoSizeText(
                        position,
                        getPosition(item),
                        1,
                        20
                );

                // A null time clears the text so a reused row does not show the previous athlete's
                // time.
                if (item.leader.getTime() != null) {
                    athleteTime.setText(TimesUtil.convertMillisInHours(item.leader.getTime()));
                } else {
                    athleteTime.setText("");
                }

                athleteDorsal.setText(item.leader.getDorsal());

                if (showSplitName) {
                    athleteSplitnameIcon.setVisibility(View.VISIBLE);
                    athleteSplit.setVisibility(View.VISIBLE);
                    athleteSplit.setText(item.leader.getSplit());
                } else {
                    athleteSplitnameIcon.setVisibility(View.GONE);
                    athleteSplit.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ViewHolderButton extends ViewHolder {

        private Button button;

        ViewHolderButton(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
        }

        /**
         * The listener is set on every bind, replacing the one from the previous item this holder
         * showed.
         */
        void bind(String text, View.OnClickListener onClickListener) {
            button.setText(text);
            button.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows only its inflated layout, so it has nothing to bind.
     */
    private class ViewHolderSeparator extends ViewHolder {

        ViewHolderSeparator(@NonNull View itemView) {
            super(itemView);
        }
    }
}
