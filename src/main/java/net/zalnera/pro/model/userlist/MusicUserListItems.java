/*
 * A mutable data holder for one entry of a user's music list. It keeps identifiers, display text,
 * image references, a link, the time it was added, its position and its MusicType. Each getter and
 * setter reads or writes one field directly, with no validation.
 */
package net.zalnera.pro.model.userlist;

import net.zalnera.pro.model.music.charts.MusicType;

public class MusicUserListItems {
	/**
	 * Some fields start with a capital (Id, EntityId, AddedTime, Position). Their setters assign
	 * them without this because the parameter names differ in case.
	 */
	private String Id;
	private String EntityId;
	private String photo;
	private String photo_240;
	private String lyric;
	private String artist;
	private String albumId;
	private String song;
	private String link;
	/**
	 * Kept as a plain string and never parsed here, so its format is whatever the setter was
	 * given.
	 */
	private String AddedTime;
	private String albumName;
	/**
	 * Integer rather than int, so an entry can have no position (null). Nothing here keeps
	 * positions unique or in range.
	 */
	private Integer Position;
	private MusicType type;

	public String getAddedTime() {
		return AddedTime;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getArtist() {
		return artist;
	}

	public String getEntityId() {
		return EntityId;
	}

	public String getId() {
		return Id;
	}

	public String getLink() {
		return link;
	}

	public String getLyric() {
		return lyric;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPhoto_240() {
		return photo_240;
	}

	public Integer getPosition() {
		return Position;
	}

	public String getSong() {
		return song;
	}

	public MusicType getType() {
		return type;
	}

	public void setAddedTime(String addedTime) {
		AddedTime = addedTime;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setEntityId(String entityId) {
		EntityId = entityId;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPhoto_240(String photo_240) {
		this.photo_240 = photo_240;
	}

	public void setPosition(Integer position) {
		Position = position;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public void setType(MusicType type) {
		this.type = type;
	}
}
