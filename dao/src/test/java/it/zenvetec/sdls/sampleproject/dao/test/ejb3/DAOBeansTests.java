/*
 * Tests the author, publisher and book beans through one embedded EJB container that is started
 * before the first test and closed after the last. Every test shares the container's store, so
 * rows one test leaves behind are seen by the others; the author and publisher tests therefore
 * compare counts with a snapshot taken at their start and remove what they add. The bean methods'
 * return codes are not checked here, only what the finders see afterwards.
 */
package it.zenvetec.sdls.sampleproject.dao.test.ejb3;

import static it.zenvetec.sdls.sampleproject.dao.test.TxAuthorDAOTests.author;
import static it.zenvetec.sdls.sampleproject.dao.test.TxBookDAOTests.book;
import static it.zenvetec.sdls.sampleproject.dao.test.TxBookDAOTests.titles;
import static it.zenvetec.sdls.sampleproject.dao.test.TxPublisherDAOTests.publisher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;
import it.zenvetec.sdls.sampleproject.dao.Book;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.Publisher;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the EJB 3 beans in an embedded OpenEJB container, on its default in-memory HSQLDB.
 */
public class DAOBeansTests {
	private static EJBContainer container;
	private static AuthorDAO authors;
	private static PublisherDAO publishers;
	private static BookDAO books;

	@BeforeClass
	public static void startContainer() throws NamingException {
		Properties properties = new Properties();
		properties.setProperty("tomee.jpa.cdi", "false");
		// The beans can be looked up only once the container exists.
		container = EJBContainer.createEJBContainer(properties);
		// Portable global JNDI names have the form java:global/module/bean, here with module dao;
		// the cast fails if the bound object does not implement the DAO interface.
		authors = (AuthorDAO) container.getContext().lookup("java:global/dao/AuthorDAOBean");
		publishers = (PublisherDAO) container.getContext().lookup("java:global/dao/PublisherDAOBean");
		books = (BookDAO) container.getContext().lookup("java:global/dao/BookDAOBean");
	}

	@AfterClass
	public static void closeContainer() {
		// Runs once after the last test, so every test uses the same container and store.
		container.close();
	}

	@Test
	public void authorBeanInsertsFindsAndRemoves() {
		// The snapshot keeps the count check valid whatever other tests have left in the shared
		// store.
		int before = authors.findAllAuthors().size();
		authors.insertAuthor(author("Italo Calvino"));
		authors.insertAuthor(author("Umberto Eco"));
		int id = authors.findAuthorByName("Italo Calvino").getId();
		assertEquals("Italo Calvino", authors.findAuthorById(id).getName());
		assertEquals(before + 2, authors.findAllAuthors().size());
		// Removal is checked through the finders, since return codes are ignored here.
		authors.removeAuthorById(id);
		assertNull(authors.findAuthorById(id));
		authors.removeAuthorByName("Umberto Eco");
		assertEquals(before, authors.findAllAuthors().size());
	}

	@Test
	public void publisherBeanInsertsFindsAndRemoves() {
		int before = publishers.findAllPublishers().size();
		publishers.insertPublisher(publisher("Einaudi"));
		publishers.insertPublisher(publisher("Bompiani"));
		int id = publishers.findPublisherByName("Einaudi").getId();
		assertEquals("Einaudi", publishers.findPublisherById(id).getName());
		assertEquals(before + 2, publishers.findAllPublishers().size());
		publishers.removePublisherById(id);
		assertNull(publishers.findPublisherById(id));
		publishers.removePublisherByName("Bompiani");
		assertEquals(before, publishers.findAllPublishers().size());
	}

	@Test
	public void bookBeanAddsGetsListsAndDeletes() {
		publishers.insertPublisher(publisher("Garzanti"));
		authors.insertAuthor(author("Pier Paolo Pasolini"));
		authors.insertAuthor(author("Alberto Moravia"));
		Publisher garzanti = publishers.findPublisherByName("Garzanti");
		Author pasolini = authors.findAuthorByName("Pier Paolo Pasolini");
		Author moravia = authors.findAuthorByName("Alberto Moravia");
		books.addBook(book("Ragazzi di vita", "1111111111", garzanti, pasolini));
		books.addBook(book("Dialoghi", "2222222222", garzanti, pasolini, moravia));

		// The id comes from an ISBN lookup because the value addBook returns is not kept.
		int id = books.getBookByISBN10("2222222222").getId();
		Book dialoghi = books.getBookById(id);
		assertEquals("Dialoghi", dialoghi.getTitle());
		assertEquals("Garzanti", dialoghi.getPublisher().getName());
		assertEquals(2, dialoghi.getAuthors().size());
		// The ISBN-13 is "978" followed by the ISBN-10, as book() builds it.
		assertEquals(id, books.getBookByISBN13("9782222222222").getId());
		assertEquals(id, books.getBookByTitle("Dialoghi").getId());
		// Only this test adds books and none are removed before this point, so the store holds
		// exactly these two.
		assertEquals(2, books.getAllBooks().size());
		assertEquals(new HashSet<String>(Arrays.asList("Dialoghi")), titles(books.getAllBooksByAuthor(moravia)));
		assertEquals(2, books.getAllBooksByAuthor(pasolini).size());
		assertEquals(2, books.getAllBooksByPublisher(garzanti).size());

		// Deleting one book leaves the other, whose title is then the only one listed.
		books.deleteBook(id);
		assertNull(books.getBookById(id));
		assertEquals(new HashSet<String>(Arrays.asList("Ragazzi di vita")), titles(books.getAllBooks()));
	}

	@Test
	public void findersAnswerNullForWhatIsNotStored() {
		assertNull(authors.findAuthorByName("Nobody"));
		assertNull(publishers.findPublisherByName("Nobody"));
		assertNull(books.getBookByISBN10("0000000000"));
		assertNull(books.getBookByISBN13("0000000000000"));
		assertNull(books.getBookByTitle("Nothing"));
	}
}
