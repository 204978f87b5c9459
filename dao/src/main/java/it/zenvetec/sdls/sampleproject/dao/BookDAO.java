/*
 * Declares book storage operations: add, delete by id, single lookup by id, ISBN-10, ISBN-13 or
 * title, and lists of all books, by author or by publisher.
 */
package it.zenvetec.sdls.sampleproject.dao;

import java.util.List;

public interface BookDAO {
	public int addBook(Book book);
	public int deleteBook(int id);
	public Book getBookById(int id);
	public Book getBookByISBN10(String isbn10);
	public Book getBookByISBN13(String isbn13);
	public Book getBookByTitle(String title);
	public List<Book> getAllBooks();
	public List<Book> getAllBooksByAuthor(Author author);
	public List<Book> getAllBooksByPublisher(Publisher publisher);
}
