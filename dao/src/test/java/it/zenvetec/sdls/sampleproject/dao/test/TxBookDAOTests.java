/*
 * Abstract JUnit 4 tests of a BookDAO, run against the TxDAOFactory a subclass names, with the
 * same per-test factory lifecycle as the author tests. Publishers and authors are inserted through
 * the same factory's other DAOs and reloaded by id, so each book refers to stored rows. The
 * expected results are the book id on success, -1 or null for null or unknown input, and -3 when
 * the store refuses a write.
 */
package it.zenvetec.sdls.sampleproject.dao.test;

import static it.zenvetec.sdls.sampleproject.dao.test.TxAuthorDAOTests.author;
import static it.zenvetec.sdls.sampleproject.dao.test.TxPublisherDAOTests.publisher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;
import it.zenvetec.sdls.sampleproject.dao.Book;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.Publisher;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;
import it.zenvetec.sdls.sampleproject.dao.hibernate.TxDAOFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public abstract class TxBookDAOTests {
	protected TxDAOFactory factory;
	protected BookDAO dao;

	protected abstract String getDAOFactoryCanonicalClassName();

	@Before
	public void setUp() {
		factory = TxDAOFactory.getDAOFactory(getDAOFactoryCanonicalClassName());
		dao = factory.getBookDAO();
	}

	@After
	public void tearDown() {
		TxDAOFactory.releaseDAOFactory(factory);
	}

	/**
	 * Inserts a publisher and reads it back by the returned id, giving the stored object with its
	 * generated key.
	 */
	Publisher insertedPublisher(String name) {
		PublisherDAO publishers = factory.getPublisherDAO();
		return publishers.findPublisherById(publishers.insertPublisher(publisher(name)));
	}

	Author insertedAuthor(String name) {
		AuthorDAO authors = factory.getAuthorDAO();
		return authors.findAuthorById(authors.insertAuthor(author(name)));
	}

	/**
	 * Sets isbn13 to "978" followed by the given isbn unchanged, with no check digit worked out:
	 * "8807881" gives "9788807881". The authors go into a HashSet; Author defines no equals, so
	 * each distinct object is kept, and passing no authors gives an empty set.
	 */
	public static Book book(String title, String isbn, Publisher publisher, Author... authors) {
		Book book = new Book();
		book.setTitle(title);
		book.setIsbn10(isbn);
		book.setIsbn13("978" + isbn);
		book.setPublisher(publisher);
		book.setAuthors(new HashSet<Author>(Arrays.asList(authors)));
		return book;
	}

	/**
	 * Gathers titles into a set so the checks ignore result order; repeated titles count once.
	 */
	public static Set<String> titles(List<Book> books) {
		Set<String> titles = new HashSet<String>();
		for (Book book : books) {
			titles.add(book.getTitle());
		}
		return titles;
	}

	@Test
	public void addsAndGetsABook() {
		Publisher publisher = insertedPublisher("Feltrinelli");
		Book book = book("Il Gattopardo", "8807881", publisher,
				insertedAuthor("Giuseppe Tomasi"), insertedAuthor("Giorgio Bassani"));
		int id = dao.addBook(book);
		assertTrue(id > 0);
		Book found = dao.getBookById(id);
		assertEquals("Il Gattopardo", found.getTitle());
		// Checks the derivation in book(): "978" + "8807881".
		assertEquals("9788807881", found.getIsbn13());
		assertEquals("Feltrinelli", found.getPublisher().getName());
		Set<String> names = new HashSet<String>();
		for (Author author : found.getAuthors()) {
			names.add(author.getName());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Giuseppe Tomasi", "Giorgio Bassani")), names);
		assertEquals(id, dao.getBookByISBN10("8807881").getId());
		assertEquals(id, dao.getBookByISBN13("9788807881").getId());
		assertEquals(id, dao.getBookByTitle("Il Gattopardo").getId());
		assertTrue(titles(dao.getAllBooks()).contains("Il Gattopardo"));
	}

	@Test
	public void listsBooksByAuthorAndByPublisher() {
		Publisher garzanti = insertedPublisher("Garzanti");
		Publisher laterza = insertedPublisher("Laterza");
		Author pasolini = insertedAuthor("Pier Paolo Pasolini");
		Author moravia = insertedAuthor("Alberto Moravia");
		// One author is on both books and the other on only one, so the by-author lists differ:
		// two titles against one.
		dao.addBook(book("Ragazzi di vita", "1111111111", garzanti, pasolini));
		dao.addBook(book("Dialoghi", "2222222222", laterza, pasolini, moravia));
		assertEquals(new HashSet<String>(Arrays.asList("Ragazzi di vita", "Dialoghi")),
				titles(dao.getAllBooksByAuthor(pasolini)));
		assertEquals(new HashSet<String>(Arrays.asList("Dialoghi")), titles(dao.getAllBooksByAuthor(moravia)));
		assertEquals(new HashSet<String>(Arrays.asList("Ragazzi di vita")), titles(dao.getAllBooksByPublisher(garzanti)));
	}

	@Test
	public void deletesABook() {
		int id = dao.addBook(book("Il deserto dei Tartari", "3333333333", insertedPublisher("Rizzoli"),
				insertedAuthor("Dino Risi")));
		assertEquals(id, dao.deleteBook(id));
		assertNull(dao.getBookById(id));
		assertNull(dao.getBookByTitle("Il deserto dei Tartari"));
		// A second delete of the same id finds nothing and returns -1.
		assertEquals(-1, dao.deleteBook(id));
	}

	@Test
	public void answersMistakesWithErrorValues() {
		assertEquals(-1, dao.addBook(null));
		assertNull(dao.getBookByISBN10(null));
		assertNull(dao.getBookByISBN13(null));
		assertNull(dao.getBookByTitle(null));
		assertTrue(dao.getAllBooksByAuthor(null).isEmpty());
		assertTrue(dao.getAllBooksByPublisher(null).isEmpty());
		assertNull(dao.getBookByISBN10("0000000000"));
	}

	@Test
	public void answersMinusThreeForABookTheStoreRefuses() {
		Publisher iperborea = insertedPublisher("Iperborea");
		// A title of 300 'x' characters, made by replacing the NUL chars of a new char array,
		// which the test expects the store to refuse with -3.
		assertEquals(-3, dao.addBook(book(new String(new char[300]).replace('\0', 'x'), "8870913", iperborea)));
		// The same factory must still accept a valid book after the refused one.
		int id = dao.addBook(book("Fratelli", "8870914", iperborea));
		assertEquals("Fratelli", dao.getBookById(id).getTitle());
		// Release may fail after the refused write, so it is tolerant, and setUp opens a factory
		// for tearDown.
		TxAuthorDAOTests.releaseAfterARefusedWrite(factory);
		setUp();
	}
}
