/*
 * Decides whether a user of a given age may watch a content item now, reporting an AccessStatus
 * through an AgeVerificationCallback, and sets an end date on live channels until which that
 * decision holds. checkAgeVerification is the entry point. Plain content is judged at once from
 * its ParentalRating via checkStatus. A Schedule with a rating system is handed to the shared
 * static pendingVerifier loader and judged later by checkLive, once LiveAgeCallback sees it
 * selected. checkLive skips the check while the channel's end date has not passed, and setExpiry
 * moves that end date forward to the next point where a PIN would be needed.
 */
package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.ParentalRating;
import com.eldelin.fuugo.model.content.ParentalRatingSystem;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.content.ScheduleUtils;
import com.eldelin.fuugo.model.playback.ContentCollection;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class AgeVerificationChecker {
	/**
	 * Created lazily on the first channel check and shared by every later call; LiveAgeCallback
	 * reaches it directly to unregister its listener.
	 */
	static ContentCollection pendingVerifier = null;

	/**
	 * The callback gets its result synchronously on every path except the queued-channel path,
	 * where LiveAgeCallback delivers it after loading. age is the user's age, maxAge feeds
	 * isPinRequired, and a non-zero offset in milliseconds selects the past-time check.
	 */
	static void checkAgeVerification(Content content, int age, int maxAge, Date date, int offset, AgeVerificationCallback callback) {
		AccessStatus verificationStatus;
		ParentalRating rating;
		
		// A zero or negative age is treated as unknown and returns before any rating is looked at.
		if (age <= 0) {
			verificationStatus = AccessStatus.AGE_VERIFICATION_UNKNOWN_AGE;
		} else {
			if (content instanceof Schedule) {
				if (content.getParentalRatingSystem() != null) {
					Schedule ch = (Schedule) content;
					
					// Marks the channel as awaiting programme data; checkLive clears the flag
					// again when it runs.
					ch.setEpgRequested(true);
					
					if (ch.isEpgRequested()) {
						new StringBuilder("loadEpgAndCheckLive() - ").append(ch);
						
						if (pendingVerifier == null) {
							pendingVerifier = new MediaItemLoader();
						}
						// The listener is added and the channel queued only when accepts reports
						// it may be; otherwise callback is not invoked from here.
						if (pendingVerifier.accepts(ch)) {
							// Listen on callback
							SelectionListener listener = new LiveAgeCallback(ch, age, maxAge, date, offset, callback);
							pendingVerifier.addListener(listener);
							// Queue up to be loaded
							pendingVerifier.addItem(ch);
						}
						
						// Returning here leaves the callback to LiveAgeCallback, which calls
						// checkLive once the loader reports this channel.
						return;
					} else {
						// Otherwise the channel is judged at once with whatever schedule data it
						// already holds.
						checkLive(ch, age, maxAge, date, offset, callback);
						return;
					}
				} else {
					// No way to determine age for Channel
					verificationStatus = AccessStatus.AGE_VERIFICATION_PASS;
				}
			} else {
				// Non-channel content is judged only by its own rating; a null rating lets it
				// through.
				rating = content.getParentalRating();
				if (rating != null) {
					verificationStatus = checkStatus(content, rating, age, maxAge, date);
				} else {
					// No way to determine age for Content
					verificationStatus = AccessStatus.AGE_VERIFICATION_PASS;
				}
			}
		}
		
		callback.onResult(verificationStatus);
	}
	
	/**
	 * Also called from LiveAgeCallback after loading. The channel's end date, set by setExpiry,
	 * marks until when an earlier pass still holds.
	 */
	static void checkLive(Schedule channel, int age, int maxAge, Date date, int offset, AgeVerificationCallback callback) {
		new StringBuilder("checkLive() - ").append(channel);
		
		AccessStatus verificationStatus;
		
		channel.setEpgRequested(false);
		
		Date expiry = channel.getEndDate();
		
		// A missing end date, or a date strictly after it, forces a fresh check; a date equal to
		// the end date still counts as verified. A non-zero offset means playback behind live, so
		// the programme that aired offset milliseconds ago is judged instead of the current one.
		if (expiry == null ? true : date.after(expiry)) {
			if (offset != 0) {
				verificationStatus = checkPastTime(channel, age, maxAge, date, offset);
			} else {
				verificationStatus = checkPresentTime(channel, age, maxAge, date);
			}
		} else {
			new StringBuilder("... has already been verified. Expires in: ")
				.append(DateUtils.formatTime(channel.getEndDate().getTime() - date.getTime()));
			
			// Inside the verified window the channel passes without any rating being consulted.
			verificationStatus = AccessStatus.AGE_VERIFICATION_PASS;
		}
		callback.onResult(verificationStatus);
	}
	
	private static AccessStatus checkPresentTime(Schedule channel, int age, int maxAge, Date date) {
		Content programme;
		ParentalRating rating;
		
		new StringBuilder("checkPresentTime() - ").append(channel);
		
		// Uses the current programme and its rating, falling back to the channel's rating system
		// when the programme has none; with no current programme the channel itself is passed to
		// checkStatus as the content.
		Content currentProgramme = channel.getCurrentItem();
		
		if (currentProgramme != null) {
			new StringBuilder("... current Program: ").append(currentProgramme);
			
			programme = currentProgramme;
			
			// Only logged: time until the next Program starts
			Broadcast nextProgramme = channel.getNextItem();
			if (nextProgramme != null) {
				new StringBuilder("... next Program starts in: ")
					.append(DateUtils.minutesBetween(new Date(), nextProgramme.getStartTime()))
					.append(" mins");
			}
			
			rating = ratingOf(programme, channel, date);
		} else {
			// No current Program: fall back to the strictest rating in effect now
			rating = getMostStrictRating(channel, date);
			programme = channel;
		}

		return checkStatus(programme, rating, age, maxAge, date);
	}
		
	private static AccessStatus checkPastTime(Schedule channel, int age, int maxAge, Date date, int offset) {
		AccessStatus verificationStatus;
		ParentalRating rating;
		Content programme;
		
		new StringBuilder("checkPastTime() - ").append(channel);
		
		// Ensure NDVR Buffer Size already requested
		channel.requestMetadata(MetadataKey.NDVR_BUFFER_SIZE);
		
		// The offset is measured back from the device clock, not from date: an offset of 600000
		// looks up the broadcast that aired ten minutes before now. The rating's hour window is
		// still judged at date.
		int offsetMillis = offset;
		
		Calendar offsetCal = Calendar.getInstance();
		offsetCal.add(Calendar.MILLISECOND, -offsetMillis);
		
		Broadcast offsetProgramme = ScheduleUtils.findByDate(channel.getItems(), offsetCal.getTime());
		if (offsetProgramme != null) {
			new StringBuilder("... Program to seek: ").append(offsetProgramme);
			
			programme = offsetProgramme;
			rating = ratingOf(programme, channel, date);
			
			verificationStatus = checkStatus(programme, rating, age, maxAge, date);
			
		} else {
			new StringBuilder("... - WARNING - failed to obtain Program information for: ").append(offsetCal.getTime());
			
			// When no broadcast covers that moment, the result is ERROR rather than a pass or a
			// restriction.
			verificationStatus = AccessStatus.ERROR;
		}
		
		return verificationStatus;
	}
	
	/**
	 * Three outcomes: RESTRICTED when the user is younger than rating.age; REQUIRED when old
	 * enough but isPinRequired holds and the hour is inside the rating's window; PASS otherwise.
	 * Example: rating age 18 valid 20 to 24, user 30, maxAge 12 gives REQUIRED at 21:00 and PASS
	 * at 15:00; a user of 16 gets RESTRICTED at any hour.
	 */
	private static AccessStatus checkStatus(Content content, ParentalRating rating, int age, int maxAge, Date date) {
		AccessStatus verificationStatus;
		
		new StringBuilder("checkStatus() - ").append(content).append(", ").append(rating);
		
		int reqAge = rating.age;
		
		if (meetsRequirement(reqAge, age)) {
			if (isPinRequired(reqAge, maxAge)) {
				if (shouldVerifyNow(rating, date)) {
					verificationStatus = AccessStatus.AGE_VERIFICATION_REQUIRED;
				} else {
					verificationStatus = AccessStatus.AGE_VERIFICATION_PASS;
				}
			} else {
				verificationStatus = AccessStatus.AGE_VERIFICATION_PASS;
			}
		} else {
			new StringBuilder("checkStatus() -  underage user: ").append(age)
				.append(". Required age: ").append(reqAge).append(". Not today, pal!");
			verificationStatus =  AccessStatus.AGE_VERIFICATION_RESTRICTED;
		}
		return verificationStatus;	
	}

	private static boolean meetsRequirement(int reqAge, int age) {
		return (age >= reqAge);
	}
	
	/**
	 * maxAge is the age up to which content plays without a PIN, with 0 and 99 as special values.
	 * Example: reqAge 18 with maxAge 15 asks for a PIN, while reqAge 12 with maxAge 15 does not.
	 */
	private static boolean isPinRequired(int reqAge, int maxAge) {
		boolean rtn = true;
		// A maxAge of 0 asks for a PIN and 99 never does, whatever reqAge is.
		if (maxAge == 0) {
			rtn = true;
		} else if (maxAge == 99) {
			rtn = false;
		} else if (reqAge <= maxAge) {
			rtn = false;
			new StringBuilder("... PIN not required. Age requirement for content (")
				.append(reqAge).append(") is less than user's min age (").append(maxAge).append(")");
		} else {
			new StringBuilder("... Should ask PIN. Age requirement for content (")
				.append(reqAge).append(") is greater than user's min age (").append(maxAge).append(")");
		}
		return rtn;
	}
	
	/**
	 * The window is half-open by hour of day in the default time zone: validFrom 20 and validTo 24
	 * match hours 20 to 23. A window whose validFrom is not below validTo matches no hour.
	 */
	private static boolean shouldVerifyNow(ParentalRating rating, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int hour = cal.get(Calendar.HOUR_OF_DAY);
	
		new StringBuilder("shouldVerifyAgeNow() - current hour: ").append(hour)
			.append(", rating is valid: ").append(rating.validFrom).append("-").append(rating.validTo);
		
		return  (hour >= rating.validFrom && hour < rating.validTo);
	}
	
	/**
	 * The programme's own rating or, for a programme without one, the channel's strictest rating
	 * in effect at date.
	 */
	private static ParentalRating ratingOf(Content programme, Schedule channel, Date date) {
		final ParentalRating rating = programme.getParentalRating();
		return rating != null ? rating : getMostStrictRating(channel, date);
	}

	/**
	 * Among the system's LINEAR ratings, keeps the highest age whose window covers the hour of
	 * date. If none is active, the last entry is used, and an empty list makes lastElement throw
	 * NoSuchElementException. Example: ratings 0 (0 to 24), 16 (20 to 24) and 18 (22 to 24) give
	 * 16 at 21:00 and 18 at 23:00.
	 */
	private static ParentalRating getMostStrictRating(Schedule channel, Date date) {
		Calendar.getInstance().setTime(date);
		
		ParentalRatingSystem system = channel.getParentalRatingSystem();
		ParentalRating strictestRating = null;
		int maxRequiredAge = 0;
		
		new StringBuilder("getMostStrictParentalRatingForTime() - ").append(channel).append(" uses: ").append(system);
		
		Vector<ParentalRating> ratings = system.findRatingsByType("LINEAR");
		for (ParentalRating rating : ratings) {
			// The >= comparison lets a later entry of equal age replace an earlier one.
			if (rating.age >= maxRequiredAge) {
				if (shouldVerifyNow(rating, date)) {
					strictestRating = rating;
					maxRequiredAge = rating.age;
				}
			}
		}
		if (strictestRating == null) {
			strictestRating = (ParentalRating) ratings.lastElement();
		}
		
		return strictestRating;
	}
	
	
	/**
	 * Does nothing for content that is not a Schedule. Sets the channel end date that checkLive
	 * compares against. That date is the hour at which the current rating's window closes, or an
	 * earlier programme start if a stricter programme before then would need a PIN.
	 */
	static void setExpiry(Content content, int age, int maxAge, Date date) {
		Broadcast nextProgramWithStricterRating;
		boolean verificationWillBeRequiredNext = false;
		
		if (content instanceof Schedule) {
			Schedule ch = (Schedule) content;
			
			Content programme = ch.getCurrentItem();
			
			if (programme != null) {
				new StringBuilder("setExpiryForLiveWithEpg() - ").append(programme);
				
				ParentalRating currentProgrammeRating = ratingOf(programme, ch, date);
				
				// Check if any upcoming programs on this channel during this slot block rating requirement
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				// Calendar is lenient by default, so a validTo of 24 rolls over to midnight at the
				// start of the next day.
				c.set(Calendar.HOUR_OF_DAY, currentProgrammeRating.validTo);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				
				// Only broadcasts from date up to that closing time are considered.
				nextProgramWithStricterRating = findLatestProgram(ch, date, c.getTime());
				if (nextProgramWithStricterRating != null) {
					// findLatestProgram skips broadcasts without a rating, so getParentalRating is
					// non-null here.
					int reqAge = nextProgramWithStricterRating.getParentalRating().age;
					// The PIN must be needed for that programme at its own start time, not at
					// date; only then is the expiry pulled forward to that start.
					verificationWillBeRequiredNext = (meetsRequirement(reqAge, age)
						&& isPinRequired(reqAge, maxAge)
						&& shouldVerifyNow(nextProgramWithStricterRating.getParentalRating(), nextProgramWithStricterRating.getStartTime()));
				}
				
				if (verificationWillBeRequiredNext) {
					new StringBuilder("... expires at end of: ").append(nextProgramWithStricterRating);
					ch.setEndDate(nextProgramWithStricterRating.getStartTime());
				} else {
					new StringBuilder("... expires at end of: ").append(currentProgrammeRating);
					// Otherwise the pass lasts until the current rating's window closes: a check
					// at 21:00 under a window ending at 24 expires at the next midnight.
					ch.setEndDate(c.getTime());
				}
				
				new StringBuilder("... expires in ").append(DateUtils.formatTime(ch.getEndDate().getTime() - date.getTime()));
			
			} else {
				new StringBuilder("setExpiryForLiveWithoutEpg() - ").append(ch);
				
				// With no current programme, the strictest rating active now sets the expiry in
				// the same way.
				ParentalRating strictestRating = getMostStrictRating(ch, date);
		
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				c.set(Calendar.HOUR_OF_DAY, strictestRating.validTo);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				
				ch.setEndDate(c.getTime());
				
				new StringBuilder("... expires at end of: ").append(strictestRating);
				new StringBuilder("... expires in ").append(DateUtils.formatTime(ch.getEndDate().getTime() - date.getTime()));
			}
		}
	}
	
	// Picks the broadcast with the highest required age; on a tie the later one wins
	private static Broadcast findLatestProgram(Schedule schedule, Date startDate, Date endDate) {
		// Returns null when no broadcast in the range carries a rating; starting at -1 lets an
		// age-0 rating still be chosen.
		Vector<Broadcast> list = schedule.getBroadcastsBetween(startDate, endDate);
			Broadcast maxProgram = null;
			int maxAge = -1;
			for (Broadcast program : list) {
				if (program.getParentalRating() == null) {
					continue;
				}
				int age = program.getParentalRating().age;
				if (age >= maxAge) {
					maxAge = age;
					maxProgram = program;
				}
			}
		return maxProgram;
	}
}
