/*
 * Stores a book as a JPA entity with a generated int key, a title, two ISBN strings, one publisher
 * and a set of authors.
 */
package it.zenvetec.sdls.sampleproject.dao;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

@Entity
public class Book {
	@Id
	@GeneratedValue
	private int id;
	private String title;
	private String isbn10;
	private String isbn13;
	/**
	 * Many books may share one publisher, and EAGER loads the publisher together with the book.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	private Publisher publisher;
	/**
	 * Authors link through the Written_by join table, whose author-side column is Author_ID; the
	 * book-side column keeps the provider's default name, and EAGER loads the whole set with the
	 * book.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "Written_by", inverseJoinColumns = @JoinColumn(name = "Author_ID"))
	private Set<Author> authors;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsbn10() {
		return isbn10;
	}

	public void setIsbn10(String isbn10) {
		this.isbn10 = isbn10;
	}

	public String getIsbn13() {
		return isbn13;
	}

	public void setIsbn13(String isbn13) {
		this.isbn13 = isbn13;
	}

	public Publisher getPublisher() {
		return publisher;
	}

	public void setPublisher(Publisher publisher) {
		this.publisher = publisher;
	}

	public Set<Author> getAuthors() {
		return authors;
	}

	public void setAuthors(Set<Author> authors) {
		this.authors = authors;
	}
}
