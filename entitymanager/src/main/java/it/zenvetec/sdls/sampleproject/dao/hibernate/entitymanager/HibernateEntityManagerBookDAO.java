package it.zenvetec.sdls.sampleproject.dao.hibernate.entitymanager;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.Book;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.Publisher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;

/**
 * Return codes: the id on success, -1 for null input or nothing found, -2 without an entity
 * manager, and -3 when the store refuses the write.
 */
public class HibernateEntityManagerBookDAO implements BookDAO {

	private Logger logger = null;

	private EntityManager em = null;

	public HibernateEntityManagerBookDAO(HibernateEntityManagerFactoryDAOFactory factory) {
		this.logger = factory.getLogger();
		this.em = factory.getEntityManager();
	}

	/**
	 * Prepares objects to be detached.
	 */
	protected Book detach(Book book) {
		Book detached_object = new Book();

		detached_object.setId(book.getId());
		detached_object.setTitle(book.getTitle());
		detached_object.setIsbn10(book.getIsbn10());
		detached_object.setIsbn13(book.getIsbn13());

		detached_object.setPublisher(detach(book.getPublisher()));

		// A new Book has no author set, so one is made before the copies are added.
		if (detached_object.getAuthors() == null) {
			detached_object.setAuthors(new HashSet<Author>());
		}
		for (Author author : book.getAuthors()) {
			detached_object.getAuthors().add(detach(author));
		}

		return detached_object;
	}

	protected Publisher detach(Publisher publisher) {
		Publisher detached_object = new Publisher();

		detached_object.setId(publisher.getId());
		detached_object.setName(publisher.getName());

		return detached_object;
	}

	protected Author detach(Author author) {
		Author detached_object = new Author();

		detached_object.setId(author.getId());
		detached_object.setName(author.getName());

		return detached_object;
	}

	/**
	 * Add a new book to the database.
	 */
	public int addBook(Book book) {
		int result = -1;

		if (book == null) {
			logger.error("failed to insert a null book");
			return result;
		}

		if (em == null) {
			return -2;
		}

		try {
			// A null publisher throws here, and the add answers -3.
			Publisher publisher = em.find(Publisher.class, book.getPublisher().getId());
			book.setPublisher(publisher);

			Set<Author> authors = new HashSet<Author>();
			for (Author author : book.getAuthors()) {
				authors.add(em.find(Author.class, author.getId()));
			}
			book.setAuthors(authors);

			// A new book still has id 0, so find misses and it is persisted. A book with a stored
			// id is merged, updating that row.
			if (em.find(Book.class, book.getId()) != null) {
				logger.info("book with id " + book.getId() + " seems already to be in the database; now merging data");
				// The id is read from the managed instance that merge answers.
				book = em.merge(book);
			} else {
				em.persist(book);
			}

			result = book.getId();
			em.flush();
		} catch (Exception e) {
			logger.error("failed to insert book", e);
			// Every write flushes before it returns, so clearing drops only the refused change and
			// a later add still succeeds.
			em.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Delete a book from the database.
	 */
	public int deleteBook(int id) {
		int result = -1;

		Book book = getBookById(id);
		if (book == null) {
			return -1;
		}

		if (em == null) {
			return -2;
		}

		try {
			result = book.getId();
			// The found book is a detached copy, so the managed instance is looked up and removed.
			em.remove(em.find(Book.class, book.getId()));
			em.flush();
		} catch (Exception e) {
			logger.error("failed to remove book with id " + id, e);
			em.clear();
			result = -3;
		}

		return result;
	}

	/**
	 * Retrieve the book identified by a certain id.
	 *
	 * @param id, the id that identifies the book.
	 * @return the retrieved book if the id corresponds to a book in the database or null otherwise.
	 */
	public Book getBookById(int id) {
		Book result = null;

		if (em == null) {
			return result;
		}

		try {
			// An id with no row leaves book null, detach then throws, and the catch answers null.
			Book book = em.find(Book.class, id);
			result = detach(book);
		} catch (Exception e) {
			logger.error("failed to get book with id " + id, e);
			result = null;
		}

		em.flush();

		return result;

	}

	/**
	 * Retrieve the book identified by a certain ISBN10.
	 *
	 * @param isbn10, the isbn10 that identifies the book.
	 * @return the retrieved book if the isbn10 corresponds to a book in the database or null otherwise.
	 */
	public Book getBookByISBN10(String isbn10) {
		Book result = null;

		if (isbn10 == null) {
			logger.error("failed to find a book with no isbn10");
			return result;
		}

		if (em == null) {
			return result;
		}

		try {
			Query query = em.createQuery("SELECT b FROM Book b WHERE b.isbn10 = :isbn10");
			query.setParameter("isbn10", isbn10);
			// Throws when no book, or several, have this isbn10; both cases end as null.
			Book book = (Book) query.getSingleResult();
			result = detach(book);
		} catch (Exception e) {
			logger.error("failed to find a book with isbn10 " + isbn10, e);
			result = null;
		}

		em.flush();

		return result;
	}

	/**
	 * Retrieve the book identified by a certain ISBN13.
	 *
	 * @param isbn13, the isbn13 that identifies the book.
	 * @return the retrieved book if the isbn13 corresponds to a book or null otherwise.
	 */
	public Book getBookByISBN13(String isbn13) {
		Book result = null;

		if (isbn13 == null) {
			logger.error("failed to find a book with no isbn13");
			return result;
		}

		if (em == null) {
			return result;
		}

		try {
			Query query = em.createQuery("SELECT b FROM Book b WHERE b.isbn13 = :isbn13");
			query.setParameter("isbn13", isbn13);
			// Throws when no book, or several, have this isbn13; both cases end as null.
			Book book = (Book) query.getSingleResult();
			result = detach(book);
		} catch (Exception e) {
			logger.error("failed to find a book with isbn13 " + isbn13, e);
			result = null;
		}

		em.flush();

		return result;
	}

	/**
	 * Retrieve the book identified by a certain title.
	 *
	 * @param title, the title that identifies the book.
	 * @return the retrieved book if the title corresponds to a book in the database or null otherwise.
	 */
	public Book getBookByTitle(String title) {
		Book result = null;

		if (title == null) {
			logger.error("failed to find a book with no title");
			return result;
		}

		if (em == null) {
			return result;
		}

		try {
			Query query = em.createQuery("SELECT b FROM Book b WHERE b.title = :title");
			query.setParameter("title", title);
			// Throws when no book, or several, have this title; both cases end as null.
			Book book = (Book) query.getSingleResult();
			result = detach(book);
		} catch (Exception e) {
			logger.error("failed to find a book with title " + title, e);
			result = null;
		}

		em.flush();

		return result;
	}

	/**
	 * Retrieve all books in the database.
	 *
	 * @return all the books in the database.
	 */
	public List<Book> getAllBooks() {
		List<Book> result = new ArrayList<Book>();

		if (em == null) {
			return result;
		}

		try {
			Query query = em.createQuery("SELECT b FROM Book b");
			// On failure, the books copied so far are returned, with the error logged.
			List books = query.getResultList();

			for (Object book : books) {
				result.add(detach((Book) book));
			}
		} catch (Exception e) {
			logger.error("failed to find all books", e);
		}

		em.flush();

		return result;
	}

	/**
	 * Retrieve all books in the database written by a given author.
	 *
	 * @param author: the author of the book.
	 * @return all the books in the database written by the author.
	 */
	public List<Book> getAllBooksByAuthor(Author author) {
		List<Book> result = new ArrayList<Book>();

		if (author == null) {
			logger.error("failed to find all books of no-author");
			return result;
		}

		if (em == null) {
			return result;
		}

		try {
			// An author not yet persisted still has id 0 and is matched by that id.
			String queryString = "SELECT b FROM Book b JOIN b.authors a WHERE a.id = " + author.getId();
			Query query = em.createQuery(queryString);
			List books = query.getResultList();

			for (Object book : books) {
				Book as_a_book = (Book) book;

				// Keeps only books whose loaded author set holds the id, each added once thanks to
				// the break.
				for (Author book_author : as_a_book.getAuthors()) {
					if (book_author.getId() == author.getId()) {
						result.add(detach(as_a_book));
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error("failed to find all books of author " + author.getId(), e);
		}

		em.flush();

		return result;
	}

	/**
	 * Retrieve all books in the database published by a given publisher.
	 *
	 * @param publisher: the publisher of the book.
	 * @return all the books in the database published by a given publisher.
	 */
	public List<Book> getAllBooksByPublisher(Publisher publisher) {
		List<Book> result = new ArrayList<Book>();

		if (publisher == null) {
			logger.error("failed to find all books of no-publisher");
			return result;
		}

		if (em == null) {
			return result;
		}

		try {
			String queryString = "SELECT b FROM Book b JOIN b.publisher p  WHERE p.id = " + publisher.getId();
			Query query = em.createQuery(queryString);
			List books = query.getResultList();

			for (Object book : books) {
				Book as_a_book = (Book) book;

				// Keeps only books whose loaded publisher has the id.
				if (as_a_book.getPublisher().getId() == publisher.getId()) {
					result.add(detach(as_a_book));
				}
			}
		} catch (Exception e) {
			logger.error("failed to find all books of publisher " + publisher.getId(), e);
		}

		em.flush();

		return result;
	}
}
