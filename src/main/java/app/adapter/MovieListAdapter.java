/*
 * Binds Movie objects to rows, reusing each row through a MovieViewHolder kept in its tag. Each
 * call writes the title, a rating or "n/a", a Glide-loaded logo with a placeholder, and a
 * favourite mark shown only when the movie's id is in FavoriteLists.movieFavorites. Every child
 * view is written on each call so a recycled row shows only the current movie.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import com.bumptech.glide.Glide;
import data.FavoriteStore;
import model.Movie;
import screen.FavoriteLists;

import java.util.Vector;

public class MovieListAdapter extends ArrayAdapter<Movie> {
    public Context context;
    public int layoutId;
    public Vector<Movie> movies = new Vector<Movie>();
    /**
     * One store per adapter, built in the constructor, so the non-null check in getView is always
     * true after construction.
     */
    public FavoriteStore favoriteStore;
    public MovieListAdapter(Context context, int layoutId, Vector<Movie> movies) {
        super(context, layoutId, movies);
        this.layoutId = layoutId;
        this.context = context;
        this.movies = movies;
        this.favoriteStore = new FavoriteStore(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieListAdapter.MovieViewHolder holder;
        if (convertView == null) {

            // Casting context to Activity means this adapter must be created with an Activity
            // context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent, false);

            holder = new MovieListAdapter.MovieViewHolder();
            holder.titleView = convertView.findViewById(R.id.label);
            holder.logoView = convertView.findViewById(R.id.movie_logo);
            holder.ratingView = convertView.findViewById(R.id.rating);
            holder.favIcon = convertView.findViewById(R.id.fav_icon);
            convertView.setTag(holder);
        } else {
            holder = (MovieViewHolder) convertView.getTag();
        }

        Movie movie = movies.get(position);

        holder.titleView.setText(movie.title);
        // Three values count as no rating: null, the literal text "null", and an empty string;
        // e.g. "7.4" is shown as is while "" becomes "n/a". The null test comes first so equals
        // and isEmpty are never called on null.
        if(movie.rating == null || movie.rating.equals("null") || movie.rating.isEmpty()){
            holder.ratingView.setText("n/a");
        }else {
            holder.ratingView.setText(movie.rating);
        }
        try{
            // With no logo the placeholder is loaded as the image itself; otherwise it shows while
            // loading and again if the load fails.
            if (movie.logo == null || movie.logo.isEmpty()) {
                Glide.with(context).load(R.drawable.placeholderblue1).into(holder.logoView);
            } else {
                Glide.with(context)
                        .load(movie.logo)
                        .placeholder(R.drawable.placeholderblue1)
                        .error(R.drawable.placeholderblue1).into(holder.logoView);
            }
        }catch (Exception e){
            // A failure while starting the load is printed and the rest of the row is still bound.
            e.printStackTrace();
        }
        if(favoriteStore != null){
            // A null or empty favourites list hides the mark without a lookup; otherwise
            // membership is tested with the movie's id, not its title.
            if(FavoriteLists.movieFavorites != null && !FavoriteLists.movieFavorites.isEmpty()) {
                if(FavoriteLists.movieFavorites.contains(movie.id)) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.favIcon.setVisibility(View.GONE);
                }
            }else{
                holder.favIcon.setVisibility(View.GONE);
            }
        }else{
            holder.favIcon.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Holds the four child views of one row so recycled rows skip findViewById.
     */
    public static class MovieViewHolder {
        public TextView titleView;
        public TextView ratingView;
        public ImageView logoView;
        public ImageView favIcon;
    }
}
